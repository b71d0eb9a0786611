package com.telbetix.comp.edt.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.edt.EDT;

import java.io.Serializable;

/**
 * DAO contract for script editor components.
 */
public interface EDTDAO extends Serializable, ComponentDAO<EDT> {
}
