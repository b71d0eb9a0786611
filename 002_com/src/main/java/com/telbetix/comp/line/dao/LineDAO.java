/*
 * Declares the serializable data-access contract for Line components, adding no methods of its
 * own.
 */
package com.telbetix.comp.line.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.line.Line;

import java.io.Serializable;

public interface LineDAO extends Serializable, ComponentDAO<Line> {

}
