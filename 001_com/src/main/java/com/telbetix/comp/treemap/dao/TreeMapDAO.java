/*
 * Marks the serializable data-access contract for tree map components, adding no methods.
 */
package com.telbetix.comp.treemap.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.treemap.TreeMap;

import java.io.Serializable;

public interface TreeMapDAO extends Serializable,ComponentDAO<TreeMap>{}
