package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * One attribute of a script line, e.g. {@code Nam="X"} or {@code Nam(X)}: the whole token, its name
 * and its value, with their column ranges and the way the value is written.
 */
public class BasicScriptToken implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The whole text of the attribute. Name and value are its parts, e.g. Nam and X for Nam(X).
	 */
	private String token;
	private String tokenName;
	private String tokenValue;
	/**
	 * Column spans within the script line for the whole token, its name and its value, each as a
	 * Range start and end.
	 */
	private Range rangeToken;
	private Range rangeTokenName;
	private Range rangeTokenValue;
	/**
	 * How the value is written: quoted, as in Nam="X", or in parentheses, as in Nam(X).
	 */
	private TokenGroup.Format attributeFormat;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenName() {
		return tokenName;
	}

	public void setTokenName(String tokenName) {
		this.tokenName = tokenName;
	}

	public String getTokenValue() {
		return tokenValue;
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}

	public Range getRangeToken() {
		return rangeToken;
	}

	public void setRangeToken(Range rangeToken) {
		this.rangeToken = rangeToken;
	}

	public Range getRangeTokenName() {
		return rangeTokenName;
	}

	public void setRangeTokenName(Range rangeTokenName) {
		this.rangeTokenName = rangeTokenName;
	}

	public Range getRangeTokenValue() {
		return rangeTokenValue;
	}

	public void setRangeTokenValue(Range rangeTokenValue) {
		this.rangeTokenValue = rangeTokenValue;
	}

	public TokenGroup.Format getAttributeFormat() {
		return attributeFormat;
	}

	public void setAttributeFormat(TokenGroup.Format attributeFormat) {
		this.attributeFormat = attributeFormat;
	}
}
