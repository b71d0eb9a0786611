package com.telbetix.webui.css.processors;

import it.zenviro.util.TelbetixUtils;

import javax.enterprise.context.Dependent;

/**
 * FontColor: the text colour ("R255G0B0", hex or a CSS colour name) as CSS {@code color}.
 */
@Dependent
public class FontColor extends AttributeProcessor {

	public FontColor() {
		super("FontColor", "color");
	}

	/** The CSS colour of a FontColor value; null when it is not a colour. */
	public static String getColorFromValue(String value) {
		// A null here makes apply give no declaration, since null CSS is dropped.
		return TelbetixUtils.getRGB(value);
	}

	@Override
	String toCss(String value) {
		return getColorFromValue(value);
	}
}
