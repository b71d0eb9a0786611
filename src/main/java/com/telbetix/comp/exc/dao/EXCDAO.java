package com.telbetix.comp.exc.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.exc.EXC;

import java.io.Serializable;

/**
 * DAO contract for EXC components (a link or an HTML document).
 */
public interface EXCDAO extends Serializable, ComponentDAO<EXC> {
}
