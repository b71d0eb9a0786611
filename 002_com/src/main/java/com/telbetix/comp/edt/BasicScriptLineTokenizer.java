/*
 * Splits one script line into attribute tokens, each with its full text, name, value, their
 * character ranges and a quoted or parenthesised format.
 */
package com.telbetix.comp.edt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasicScriptLineTokenizer {

	/**
	 * Group 1 is the whole token, groups 2 and 3 the name and value of name="value", groups 4 and
	 * 5 those of name(value); the lazy value stops at the first closing quote or parenthesis.
	 */
	private static final String ATTRIBUTE_TOKEN_REGEX = "(?:\\s*::\\w(?:\\.\\w+))*(\\b(\\w+)=\"(.*?)\"|\\b(\\w+)\\((.*?)\\))";
	private static final Pattern ATTRIBUTE_TOKEN_PATTERN = Pattern.compile(ATTRIBUTE_TOKEN_REGEX);

	public ScriptLine tokenize(String line) {
		Matcher matcher = ATTRIBUTE_TOKEN_PATTERN.matcher(line);
		ScriptLine scriptLine = new ScriptLine();
		while (matcher.find()) {
			BasicScriptToken basicScriptToken = new BasicScriptToken();
			TokenGroup.Format valueAttributeFormat = TokenGroup.Format.FREE;
			if (matcher.group(2) == null && matcher.group(3) == null) {
				valueAttributeFormat = TokenGroup.Format.PARENTHESIS;
			} else {
				valueAttributeFormat = TokenGroup.Format.APOS;
			}
			basicScriptToken.setAttributeFormat(valueAttributeFormat);
			int firstGroup = 1;
			int secondGroup = 2;
			int thirdGroup = 3;
			if (valueAttributeFormat == TokenGroup.Format.PARENTHESIS) {
				secondGroup = 4;
				thirdGroup = 5;
			}
			// For the line A="x" B(y) the first token spans 0-5 with name 0-1 and value 3-4; the
			// second spans 6-10, name 6-7, value 8-9.
			Range rangeToken = new Range(matcher.start(firstGroup), matcher.end(firstGroup));
			basicScriptToken.setRangeToken(rangeToken);
			basicScriptToken.setToken(matcher.group(firstGroup));
			Range rangeTokenName = new Range(matcher.start(secondGroup), matcher.end(secondGroup));
			basicScriptToken.setRangeTokenName(rangeTokenName);
			basicScriptToken.setTokenName(matcher.group(secondGroup));
			Range rangeTokenValue = new Range(matcher.start(thirdGroup), matcher.end(thirdGroup));
			basicScriptToken.setRangeTokenValue(rangeTokenValue);
			basicScriptToken.setTokenValue(matcher.group(thirdGroup));
			scriptLine.getAttributeTokens().add(basicScriptToken);
		}
		return scriptLine;
	}

}
