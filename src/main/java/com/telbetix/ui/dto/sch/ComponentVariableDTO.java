/*
 * Serializable bean of three text fields, all starting null and stored and returned as given;
 * ComponentDynamismDTO keeps a list of these for the variables a dynamism sets.
 */
package com.telbetix.ui.dto.sch;

import java.io.Serializable;

/**
 * A variable: scope (or component type), name and value.
 */
public class ComponentVariableDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String name;
	private String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
