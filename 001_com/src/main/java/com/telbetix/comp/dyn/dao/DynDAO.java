/*
 * Binds the shared component DAO contract to Dyn components, adding nothing.
 */
package com.telbetix.comp.dyn.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.dyn.Dyn;

public interface DynDAO extends ComponentDAO<Dyn> {

}
