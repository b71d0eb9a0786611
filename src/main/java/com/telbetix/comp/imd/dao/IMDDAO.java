package com.telbetix.comp.imd.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.imd.IMD;

import java.io.Serializable;

/**
 * DAO contract for IMD (file download) components.
 */
public interface IMDDAO extends Serializable, ComponentDAO<IMD> {
}
