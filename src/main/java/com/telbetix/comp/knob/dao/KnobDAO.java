package com.telbetix.comp.knob.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.knob.Knob;

import java.io.Serializable;

/**
 * DAO contract for knob components.
 */
public interface KnobDAO extends Serializable, ComponentDAO<Knob> {
}
