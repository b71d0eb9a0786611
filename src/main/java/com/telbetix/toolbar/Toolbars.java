package com.telbetix.toolbar;

import com.telbetix.interpreter.SyntaxException;
import com.telbetix.interpreter.assignments.AssigmentExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for component toolbars.
 */
public final class Toolbars {

	private static final Logger LOGGER = LoggerFactory.getLogger(Toolbars.class);

	private Toolbars() {
	}

	/**
	 * A tool template (attribute ToolTemplate) is an assignment list such as {@code Exp(Yes) Rfr(No)};
	 * the result maps each name to its value, in order. A template that is not an assignment list
	 * gives an empty map.
	 */
	public static Map<String, String> fromToolTemplateToMap(String template) {
		try {
			return AssigmentExecutor.compileAsNameValueMap(template);
		} catch (SyntaxException e) {
			// A bad template is only logged; callers get an empty map rather than an exception.
			LOGGER.warn("Invalid tool template '{}': {}", template, e.getMessage());
			// A LinkedHashMap, like the ordered result of a valid template.
			return new LinkedHashMap<>();
		}
	}
}
