package com.telbetix.comp.tcl.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.tcl.TagCloud;

import java.io.Serializable;

/**
 * DAO contract for tag cloud components.
 */
public interface TagCloudDAO extends Serializable, ComponentDAO<TagCloud> {
}
