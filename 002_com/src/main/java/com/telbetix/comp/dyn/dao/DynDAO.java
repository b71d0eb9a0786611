/*
 * Data-access contract for Dyn components, adding nothing to ComponentDAO.
 */
package com.telbetix.comp.dyn.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.dyn.Dyn;

public interface DynDAO extends ComponentDAO<Dyn> {

}
