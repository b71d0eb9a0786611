/*
 * Serializable SpotLight component DAO that can merge hints input into a FUN and turn text into an
 * exec string.
 */
package com.telbetix.comp.spl.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.spl.SpotLight;
import com.telbetix.telbetix.connector.fun.FUN;

import java.io.Serializable;

public interface SpotLightDAO extends Serializable, ComponentDAO<SpotLight> {
	String adjustFun(FUN fp, SpotLight spl);

	String execute(String fun);
}
