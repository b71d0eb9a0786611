package com.telbetix.comp.label.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.label.Label;

import java.io.Serializable;

/**
 * DAO contract for label components.
 */
public interface LabelDAO extends Serializable, ComponentDAO<Label> {
}
