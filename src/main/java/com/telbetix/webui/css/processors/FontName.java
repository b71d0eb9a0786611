/*
 * Maps a FontName style attribute to a CSS font-family value, with semicolons, braces, double
 * quotes and angle brackets removed.
 */
package com.telbetix.webui.css.processors;

import javax.enterprise.context.Dependent;

/**
 * FontName: the font family.
 */
@Dependent
public class FontName extends AttributeProcessor {

	public FontName() {
		super("FontName", "font-family");
	}

	@Override
	String toCss(String value) {
		// E.g. "Arial;}" gives "Arial"; a value made only of these characters gives "", so apply
		// adds no declaration.
		return value.replaceAll("[;{}\"<>]", "");
	}
}
