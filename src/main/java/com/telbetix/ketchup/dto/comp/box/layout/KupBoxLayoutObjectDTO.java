package com.telbetix.ketchup.dto.comp.box.layout;

import java.io.Serializable;
import java.util.Map;

/**
 * One item of a box layout section: a fixed value or a column code, the shape it is drawn with and
 * the shape configuration.
 */
public class KupBoxLayoutObjectDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here keeps value and column exclusive; both may be set at once.
	 */
	private String value;
	private String column;
	private String shape;
	/**
	 * Held by reference, not copied, and null until set.
	 */
	private Map<String, Object> config;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public Map<String, Object> getConfig() {
		return config;
	}

	public void setConfig(Map<String, Object> config) {
		this.config = config;
	}

}
