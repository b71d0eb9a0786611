/*
 * Holds the attribute tokens of one script line and finds the token that covers a column, matching
 * on the name range, the value range or the whole-token range.
 */
package com.telbetix.comp.edt;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class ScriptLine {
	private List<BasicScriptToken> attributetokens;

	public ScriptLine() {
		attributetokens = new LinkedList<BasicScriptToken>();
	}

	public List<BasicScriptToken> getAttributeTokens() {
		return attributetokens;
	}

	public void setAttributeTokens(List<BasicScriptToken> tokens) {
		this.attributetokens = tokens;
	}

	/**
	 * Both range ends are inclusive: with a name range of 3..7, columns 3 and 7 match and 8 does
	 * not. When ranges overlap, any matching token may be returned, and no match gives an empty
	 * Optional.
	 */
	public Optional<BasicScriptToken> getAttributeTokenAtName(int column) {
		return getAttributeTokens().stream()
				.filter(t -> column >= t.getRangeTokenName().getStart() && column <= t.getRangeTokenName().getEnd())
				.findAny();
	}

	public Optional<BasicScriptToken> getAttributeTokenAtValue(int column) {
		return getAttributeTokens().stream()
				.filter(t -> column >= t.getRangeTokenValue().getStart() && column <= t.getRangeTokenValue().getEnd())
				.findAny();
	}
	
	public Optional<BasicScriptToken> getAttributeTokenAt(int column) {
		return getAttributeTokens().stream()
				.filter(t -> column >= t.getRangeToken().getStart() && column <= t.getRangeToken().getEnd())
				.findAny();
	}
}
