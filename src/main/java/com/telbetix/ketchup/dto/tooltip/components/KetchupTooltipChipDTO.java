package com.telbetix.ketchup.dto.tooltip.components;

import java.io.Serializable;

/**
 * A chip of a tooltip card. (no property is filled by the server side yet)
 */
public class KetchupTooltipChipDTO implements Serializable {

	/**
	 * Fixed version, so serialized chips read after properties are added.
	 */
	private static final long serialVersionUID = 1L;


}
