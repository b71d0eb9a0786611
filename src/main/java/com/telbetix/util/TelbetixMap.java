package com.telbetix.util;

import java.util.LinkedHashMap;

/**
 * A text-to-text map that keeps the insertion order.
 */
public class TelbetixMap extends LinkedHashMap<String, String> {

	/**
	 * Kept at 1 so serialized maps stay readable while the class is unchanged.
	 */
	private static final long serialVersionUID = 1L;
}
