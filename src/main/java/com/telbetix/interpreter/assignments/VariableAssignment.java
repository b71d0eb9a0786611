package com.telbetix.interpreter.assignments;

import java.io.Serializable;

/**
 * One {@code Name(Value)} item of an assignment list. The value is the raw text between the
 * parentheses, nested parentheses included, so it may itself be compiled as an assignment list.
 */
public class VariableAssignment implements Serializable {

	private static final long serialVersionUID = 1L;

	/** A piece of source text. */
	public static class Token implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String value;

		public Token(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private final Token variableName;
	private final Token variableValue;

	/**
	 * Both strings are kept as given, not trimmed or checked; a null one stays null here and
	 * prints as "null" in toString.
	 */
	public VariableAssignment(String name, String value) {
		this.variableName = new Token(name);
		this.variableValue = new Token(value);
	}

	public Token getVariableName() {
		return variableName;
	}

	public Token getVariableValue() {
		return variableValue;
	}

	/** The item in source form, {@code Name(Value)}. */
	@Override
	public String toString() {
		// For example, name "Dim" and value "W(3)" give "Dim(W(3))".
		return variableName.getValue() + "(" + variableValue.getValue() + ")";
	}
}
