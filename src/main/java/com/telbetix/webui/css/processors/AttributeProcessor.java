package com.telbetix.webui.css.processors;

import com.telbetix.webui.css.StyleProcessor;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A processor of one style attribute (matched ignoring case) giving one CSS property; a value it
 * cannot turn into CSS gives no declaration.
 */
abstract class AttributeProcessor implements StyleProcessor {

	private final String attribute;
	private final String property;

	AttributeProcessor(String attribute, String property) {
		this.attribute = attribute;
		this.property = property;
	}

	@Override
	public boolean test(Map.Entry<String, String> style) {
		// A null entry is never accepted; "fontbold" matches FontBold.
		return style != null && attribute.equalsIgnoreCase(style.getKey());
	}

	@Override
	public List<Map.Entry<String, String>> apply(Map.Entry<String, String> style) {
		// The value is trimmed first, so toCss never sees surrounding blanks; a null value gives
		// no declaration without calling toCss.
		String css = style.getValue() == null ? null : toCss(style.getValue().trim());
		// Empty CSS counts as none.
		return css == null || css.isEmpty() ? Collections.emptyList()
				: Collections.singletonList(new AbstractMap.SimpleImmutableEntry<>(property, css));
	}

	/** The CSS value of the attribute value, null when it has none. */
	abstract String toCss(String value);
}
