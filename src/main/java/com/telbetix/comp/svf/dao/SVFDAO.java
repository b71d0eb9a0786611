package com.telbetix.comp.svf.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.svf.SVF;

import java.io.Serializable;

/**
 * DAO contract for SVF components.
 */
public interface SVFDAO extends Serializable, ComponentDAO<SVF> {
}
