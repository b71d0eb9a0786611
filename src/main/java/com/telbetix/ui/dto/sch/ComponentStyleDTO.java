/*
 * Serializable bean pairing a style name with its attribute map; both start null and are stored
 * and returned as given, with no copying or checks.
 */
package com.telbetix.ui.dto.sch;

import java.io.Serializable;
import java.util.Map;

/**
 * A named style of a screen: attribute name to value.
 */
public class ComponentStyleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Map<String, String> value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getValue() {
		return value;
	}

	public void setValue(Map<String, String> value) {
		this.value = value;
	}

}
