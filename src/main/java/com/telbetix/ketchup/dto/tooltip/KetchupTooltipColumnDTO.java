package com.telbetix.ketchup.dto.tooltip;

import java.io.Serializable;

/**
 * A column of the tooltip detail (read from the server answer; no property is used).
 */
public class KetchupTooltipColumnDTO implements Serializable {

	/**
	 * Fixed version, so serialized columns read after properties are added.
	 */
	private static final long serialVersionUID = 1L;


}
