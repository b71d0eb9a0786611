package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * A saved copy of the edited text.
 */
public class HistoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String content;

	/**
	 * Final field, so a saved copy does not follow later edits.
	 */
	public HistoryItem(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
