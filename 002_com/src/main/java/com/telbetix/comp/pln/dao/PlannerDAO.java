/*
 * Component DAO contract for Planner, serializable, with no methods of its own.
 */
package com.telbetix.comp.pln.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.pln.Planner;

import java.io.Serializable;

public interface PlannerDAO extends Serializable, ComponentDAO<Planner>
{

}
