package com.telbetix.ketchup.dto.table;

import java.io.Serializable;

/**
 * Extra information shown with a cell (no property is filled by the server side yet).
 */
public class KetchupCellInfoDTO implements Serializable {

	/**
	 * Fixed version, so serialized instances still read after properties are added.
	 */
	private static final long serialVersionUID = 1L;


}
