/*
 * Declares the serializable data-access contract for Flt components, adding a FUN-less load.
 */
package com.telbetix.comp.flt.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.flt.Flt;

import java.io.Serializable;

public interface FltDAO extends Serializable, ComponentDAO<Flt> {

	void loadFunLess(Flt comp);

}
