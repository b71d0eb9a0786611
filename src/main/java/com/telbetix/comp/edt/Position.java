package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * A position in the edited text: line and column, both 0-based.
 */
public class Position implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int line;
	private final int column;

	public Position(int line, int column) {
		this.line = line;
		this.column = column;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	/**
	 * Renders as line:column, e.g. 0:4 for the fifth column of the first line.
	 */
	@Override
	public String toString() {
		return line + ":" + column;
	}
}
