package com.telbetix.comp.fld.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.fld.Fld;

import java.io.Serializable;

/**
 * DAO contract for single field components.
 */
public interface FldDAO extends Serializable, ComponentDAO<Fld> {
}
