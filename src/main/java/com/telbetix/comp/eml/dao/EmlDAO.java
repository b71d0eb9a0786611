package com.telbetix.comp.eml.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.eml.Eml;

import java.io.Serializable;

/**
 * DAO contract for mail viewers (EML).
 */
public interface EmlDAO extends Serializable, ComponentDAO<Eml> {
}
