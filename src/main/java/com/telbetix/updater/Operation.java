package com.telbetix.updater;

/**
 * The operations of an update service, sent as the method of the input-panel FUN.
 */
public enum Operation {
	/**
	 * getType gives the text sent as the method, with its leading '*', e.g. *UPDATE.
	 */
	INIT("*INIT"), UPDATE("*UPDATE"), SETUP("*SETUP"), CHECK("*CHECK"), EXIT("*EXIT");

	private final String type;

	Operation(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
