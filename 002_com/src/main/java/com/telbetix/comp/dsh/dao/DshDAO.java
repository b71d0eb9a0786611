/*
 * Serializable data-access contract for Dash components; adds no own methods.
 */
package com.telbetix.comp.dsh.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.dash.Dash;

import java.io.Serializable;

public interface DshDAO extends Serializable, ComponentDAO<Dash> {
	
	
}
