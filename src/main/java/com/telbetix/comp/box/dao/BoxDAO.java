package com.telbetix.comp.box.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.box.Box;

import java.io.Serializable;

/**
 * DAO contract for box components.
 */
public interface BoxDAO extends Serializable, ComponentDAO<Box> {
}
