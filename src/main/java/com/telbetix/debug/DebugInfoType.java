package com.telbetix.debug;

/**
 * The form of the debug information an answer carries, so the debug panel knows how to show it.
 */
public enum DebugInfoType {
	/**
	 * The debug panel picks how to show an answer's debug text from this value.
	 */
	TEXT, XML, HTML
}
