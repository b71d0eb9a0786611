/*
 * Serializable data-access contract for Path components, with nothing beyond ComponentDAO.
 */
package com.telbetix.comp.path.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.path.Path;

import java.io.Serializable;

public interface PathDAO extends Serializable, ComponentDAO<Path> {
}
