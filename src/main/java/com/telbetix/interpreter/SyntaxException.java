package com.telbetix.interpreter;

/**
 * A text that should be an assignment list ({@code Name(Value) ...}) is not one.
 */
public class SyntaxException extends RuntimeException {

	/**
	 * Unchecked, so callers of compile need not declare it.
	 */
	private static final long serialVersionUID = 1L;

	public SyntaxException(String msg) {
		super(msg);
	}

	public SyntaxException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
