package it.zenviro.comp.map.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.map.TelbetixMap;

import java.io.Serializable;

/**
 * <p>
 * The common interface for all TELBETIX_MAP DAO implementations
 * </p>
 * 
 * 
 *
 */
public interface TelbetixMapDAO extends Serializable, ComponentDAO<TelbetixMap> {

}
