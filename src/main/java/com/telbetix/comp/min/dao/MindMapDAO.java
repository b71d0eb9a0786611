package com.telbetix.comp.min.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.min.MindMap;

import java.io.Serializable;

/**
 * DAO contract for mind map components.
 */
public interface MindMapDAO extends Serializable, ComponentDAO<MindMap> {
}
