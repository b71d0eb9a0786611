package com.telbetix.ketchup.dto.comp;

import java.io.Serializable;

/**
 * A message of an answer: gravity (INFO, WARNING, ERROR), short and full text, level, how it is shown
 * (popup or status bar) and its type.
 */
public class KetchupMessageDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The converter fills gravity and mode with the text of the source values, leaving them null
	 * when the source has none.
	 */
	private String gravity;
	private String text;
	private String fullText;
	/**
	 * A primitive, so a message whose level was never set reads 0.
	 */
	private int level;
	private String mode;
	private String type;

	public String getGravity() {
		return gravity;
	}

	public void setGravity(String gravity) {
		this.gravity = gravity;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFullText() {
		return fullText;
	}

	public void setFullText(String fullText) {
		this.fullText = fullText;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
