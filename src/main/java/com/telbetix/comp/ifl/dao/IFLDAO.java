package com.telbetix.comp.ifl.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.ifl.IFL;

import java.io.Serializable;

/**
 * DAO contract for IFL (FUN launcher) components.
 */
public interface IFLDAO extends Serializable, ComponentDAO<IFL> {
}
