package com.telbetix.webui.css.processors;

import javax.enterprise.context.Dependent;

/**
 * FontBold: "Yes" gives bold text, any other value normal weight.
 */
@Dependent
public class FontBold extends AttributeProcessor {

	public FontBold() {
		super("FontBold", "font-weight");
	}

	@Override
	String toCss(String value) {
		// Any other value, including empty text, gives "normal", so the weight is always declared.
		return "Yes".equalsIgnoreCase(value) ? "bold" : "normal";
	}
}
