/*
 * Marks the serializable data-access contract for REP components, adding no methods.
 */
package com.telbetix.comp.rep.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.rep.REP;

import java.io.Serializable;

public interface REPDAO extends Serializable,ComponentDAO<REP>{
}
