package com.telbetix.ketchup.dto.tooltip;

import java.io.Serializable;

/**
 * The label or the value of a tooltip detail cell.
 */
public class KetchupTooltipCellValueDTO implements Serializable {

	/**
	 * Fixed version, so serialized values stay readable after changes.
	 */
	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
