package com.telbetix.comp.ted.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.ted.TED;

import java.io.Serializable;

/**
 * DAO contract for text editors (TED).
 */
public interface TedDAO extends Serializable, ComponentDAO<TED> {
}
