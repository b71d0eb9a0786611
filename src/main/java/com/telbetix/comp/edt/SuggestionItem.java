package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * One entry of the editor's autocomplete list: the text inserted, the text shown, whether the text
 * is a snippet, and the character that closes an attribute value ("(" or "\"").
 */
public class SuggestionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String displayText;
	private boolean snippet;
	private String closingChar;

	/**
	 * Leaves every field null or false. closingChar has no setter, so it stays null for an item
	 * built this way.
	 */
	public SuggestionItem() {
	}

	/**
	 * No closing character: closingChar is null.
	 */
	public SuggestionItem(String text, String displayText, boolean snippet) {
		this(text, displayText, snippet, null);
	}

	/**
	 * closingChar is the character that closes an attribute value, "(" or "\"".
	 */
	public SuggestionItem(String text, String displayText, boolean snippet, String closingChar) {
		this.text = text;
		this.displayText = displayText;
		this.snippet = snippet;
		this.closingChar = closingChar;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public boolean isSnippet() {
		return snippet;
	}

	public void setSnippet(boolean snippet) {
		this.snippet = snippet;
	}

	public String getClosingChar() {
		return closingChar;
	}
}
