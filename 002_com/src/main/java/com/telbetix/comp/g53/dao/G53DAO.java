/*
 * Declares the serializable data-access contract for G53 components.
 */
package com.telbetix.comp.g53.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.g53.G53;

import java.io.Serializable;

public interface G53DAO extends Serializable, ComponentDAO<G53> {

}
