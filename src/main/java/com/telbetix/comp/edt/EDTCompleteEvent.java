package com.telbetix.comp.edt;

import it.zenviro.transformer.edt.Member;

import java.io.Serializable;

/**
 * A completion request from the editor: the edited text, the cursor line and column, and the member
 * being edited.
 */
public class EDTCompleteEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String content;
	private final int line;
	private final int column;
	private final Member member;

	/**
	 * All fields are final, so an event holds the editor state as it was when completion was
	 * asked. Content is the whole edited text, not only the cursor line.
	 */
	public EDTCompleteEvent(String content, int line, int column, Member member) {
		this.content = content;
		this.line = line;
		this.column = column;
		this.member = member;
	}

	public String getContent() {
		return content;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	public Member getMember() {
		return member;
	}
}
