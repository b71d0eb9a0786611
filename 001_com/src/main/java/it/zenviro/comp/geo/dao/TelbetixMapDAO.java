package it.zenviro.comp.geo.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.map.TelbetixMap;

import java.io.Serializable;

/**
 * Adds no methods of its own. It ties ComponentDAO to TelbetixMap and makes it Serializable.
 */
public interface TelbetixMapDAO extends Serializable, ComponentDAO<TelbetixMap> {

}
