package com.telbetix.comp.json.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.json.JSON;

import java.io.Serializable;

/**
 * DAO contract for JSON editors (JSO).
 */
public interface JsonDAO extends Serializable, ComponentDAO<JSON> {
}
