/*
 * Serializable carrier for a cursor-activity notification, holding the editor text, the cursor
 * position and the EDT component it came from, all read and set through plain accessors.
 */
package com.telbetix.comp.edt;

import java.io.Serializable;

public class EDTCursorActivityEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	private Position cursorPosition;

	private EDT component;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Position getCursorPosition() {
		return cursorPosition;
	}

	public void setCursorPosition(Position cursorPosition) {
		this.cursorPosition = cursorPosition;
	}

	public EDT getComponent() {
		return component;
	}

	public void setComponent(EDT component) {
		this.component = component;
	}

}
