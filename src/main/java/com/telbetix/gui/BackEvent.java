package com.telbetix.gui;

/**
 * Asks to go back from the current page (virtual FUN CLOSE with no dialog open).
 * The parameter of the virtual FUN, when given, names where to go back to; null otherwise.
 */
public class BackEvent {

	private final String param;

	/**
	 * With no argument the virtual FUN had no parameter, so getParam gives null.
	 */
	public BackEvent() {
		this(null);
	}

	public BackEvent(String virtualFunParam) {
		this.param = virtualFunParam;
	}

	public String getParam() {
		return param;
	}
}
