/*
 * State for one autocomplete request: the edited lines with the index of the current one, the
 * cursor and the start and end positions, the script type, tag, attribute and token in play, and
 * the candidate items. Line access is bounds-checked, so callers get an empty string instead of an
 * exception for a missing line.
 */
package com.telbetix.comp.edt;

import it.zenviro.transformer.edt.Script;

import java.util.List;

public class Suggestion {

	private Position start;
	private Position end;
	private List<String> lines;
	private int currentLineIndex;
	private Position cursorPosition;
	private List<SuggestionItem> suggestionItems;
	private TokenGroup tokenGroup;
	private Script scriptType;
	private String tag;
	private String attribute;
	private boolean isNewLine;
	private BasicScriptToken basicScriptToken;

	/**
	 * Returns "" when lines is null or the index falls outside 0..size-1, so both index -1 and
	 * index size give "".
	 */
	private String getLineAt(int index) {
		if (lines != null && index >= 0 && index <= lines.size() - 1) {
			return lines.get(index);
		} else {
			return "";
		}
	}

	/**
	 * At the first line (index 0) this returns "", not an error.
	 */
	public String getPreviousLine() {
		return getLineAt(currentLineIndex - 1);
	}

	public String getLine() {
		return getLineAt(currentLineIndex);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Script getScriptType() {
		return scriptType;
	}

	public void setScriptType(Script scriptType) {
		this.scriptType = scriptType;
	}

	public List<SuggestionItem> getSuggestionItems() {
		return suggestionItems;
	}

	public void setSuggestionItems(List<SuggestionItem> suggestionItems) {
		this.suggestionItems = suggestionItems;
	}

	public Position getStart() {
		return start;
	}

	public void setStart(Position start) {
		this.start = start;
	}

	public Position getEnd() {
		return end;
	}

	public void setEnd(Position end) {
		this.end = end;
	}

	public TokenGroup getTokenGroup() {
		return tokenGroup;
	}

	public void setTokenGroup(TokenGroup tokenGroup) {
		this.tokenGroup = tokenGroup;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public Position getCursorPosition() {
		return cursorPosition;
	}

	public void setCursorPosition(Position cursorPosition) {
		this.cursorPosition = cursorPosition;
	}

	public List<String> getLines() {
		return lines;
	}

	public void setLines(List<String> lines) {
		this.lines = lines;
	}

	public int getCurrentLineIndex() {
		return currentLineIndex;
	}

	public void setCurrentLineIndex(int currentLineIndex) {
		this.currentLineIndex = currentLineIndex;
	}

	/**
	 * Computed from the current line instead of read from the field: true when the line trims to a
	 * lone colon, so "  :  " qualifies and ":A" does not.
	 */
	public boolean isNewLine() {
		return getLine().trim().equals(":");
	}

	public BasicScriptToken getBasicScriptToken() {
		return basicScriptToken;
	}

	public void setBasicScriptToken(BasicScriptToken basicScriptToken) {
		this.basicScriptToken = basicScriptToken;
	}	
}
