/*
 * Component DAO contract for Rds, adding onEnter, which may throw any exception.
 */
package com.telbetix.comp.rds.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.rds.Rds;

import java.io.Serializable;

public interface RdsDAO extends Serializable, ComponentDAO<Rds>
{

	public void onEnter(Rds rds) throws Exception;
}
