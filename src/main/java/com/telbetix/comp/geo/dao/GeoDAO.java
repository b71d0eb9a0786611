package com.telbetix.comp.geo.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.geo.Geo;

import java.io.Serializable;

/**
 * DAO contract for geographic map components.
 */
public interface GeoDAO extends Serializable, ComponentDAO<Geo> {
}
