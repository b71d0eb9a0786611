package com.telbetix.gui;

/**
 * Asks to go back inside the open dialog, or to close it (virtual FUN CLOSE with a dialog open).
 * The parameter of the virtual FUN, when given, names where to go back to; null otherwise.
 */
public class DialogBackEvent {

	private final String param;

	/**
	 * With no argument the virtual FUN had no parameter, so getParam gives null inside the dialog.
	 */
	public DialogBackEvent() {
		this(null);
	}

	public DialogBackEvent(String virtualFunParam) {
		this.param = virtualFunParam;
	}

	public String getParam() {
		return param;
	}
}
