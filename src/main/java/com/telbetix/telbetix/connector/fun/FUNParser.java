package com.telbetix.telbetix.connector.fun;

import it.zenviro.sico.conn.CommunicationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a FUN text into a {@link FUN}: a sequence of NAME(value) parts, separated by blanks or
 * adjacent, whose values may hold balanced parentheses. Null or blank text gives an empty FUN.
 */
public class FUNParser {

	/**
	 * @throws CommunicationException if the text is not a sequence of NAME(value) parts with
	 *         balanced parentheses
	 */
	public FUN parse(String text) {
		FUN fun = new FUN();
		// Only null is checked here; blank text leaves the loop below as an empty FUN.
		if (null == text) {
			return fun;
		}
		int n = text.length();
		int i = 0;
		while (true) {
			while (i < n && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			if (i >= n) {
				return fun;
			}
			int open = i;
			// The name runs up to the first '(', ')' or blank.
			while (open < n && text.charAt(open) != '(' && text.charAt(open) != ')' && !Character.isWhitespace(text.charAt(open))) {
				open++;
			}
			// Fails on an empty name, a name that reaches the end, or a name followed by ')' or a
			// blank, e.g. "F (x)".
			if (open == i || open >= n || text.charAt(open) != '(') {
				throw new CommunicationException("FUN text not parsable at position " + i + ", a NAME(value) part is expected: " + text);
			}
			int close = closing(text, open);
			if (close < 0) {
				throw new CommunicationException("FUN text with unbalanced parentheses: " + text);
			}
			fun.add(text.substring(i, open), text.substring(open + 1, close));
			// Adjacent parts need no blank: F(a)P(b) gives two parts.
			i = close + 1;
		}
	}

	/** Index of the parenthesis closing the one at open, or -1. */
	private static int closing(String s, int open) {
		int depth = 0;
		for (int j = open; j < s.length(); j++) {
			char c = s.charAt(j);
			if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				return j;
			}
		}
		return -1;
	}

	/** Splits on ';' outside parentheses into at most limit pieces (the last one keeps the rest). */
	static String[] split(String s, int limit) {
		List<String> out = new ArrayList<>();
		int depth = 0;
		int start = 0;
		// Stops cutting after limit - 1 pieces, so the last keeps any further ';': split("a;b;c",
		// 2) gives "a" and "b;c".
		for (int j = 0; j < s.length() && out.size() < limit - 1; j++) {
			char c = s.charAt(j);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (c == ';' && depth == 0) {
				out.add(s.substring(start, j));
				start = j + 1;
			}
		}
		out.add(s.substring(start));
		return out.toArray(new String[0]);
	}
}
