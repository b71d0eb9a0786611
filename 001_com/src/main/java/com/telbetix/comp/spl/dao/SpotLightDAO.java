/*
 * Extends the spotlight component contract with adjusting a fun for a spotlight and executing a
 * fun string, both returning strings.
 */
package com.telbetix.comp.spl.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.spl.SpotLight;

import java.io.Serializable;

public interface SpotLightDAO extends Serializable,ComponentDAO<SpotLight>{

	public String adjustFun(FUN fun, SpotLight spl);

	public String execute(String funToLaunch);

}
