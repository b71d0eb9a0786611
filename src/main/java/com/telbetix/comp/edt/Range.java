package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * A span of columns of a script line, from start to end.
 */
public class Range implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int start;
	private final int end;

	public Range(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	/**
	 * Renders as [start,end], e.g. [4,9] for a span that starts at column 4.
	 */
	@Override
	public String toString() {
		return "[" + start + "," + end + "]";
	}
}
