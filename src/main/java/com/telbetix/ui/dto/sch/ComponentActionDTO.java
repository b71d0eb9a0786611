package com.telbetix.ui.dto.sch;

import java.io.Serializable;

/**
 * An action of a component: the FUN it runs and its type.
 */
public class ComponentActionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The FUN as text, not a parsed FUN.
	 */
	private String fun;
	private String type;

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
