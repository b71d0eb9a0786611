package com.telbetix.interpreter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A scope of named string variables. A name not found here is looked up in the parent scope, then in
 * its parent, up to the root (the Webup), whose parent is null: component, section, scheda, ..., Webup.
 * <p>
 * In expressions a variable is written {@code [name]}; {@link #evaluateExpression(String)} replaces each
 * reference with its value and leaves references to unknown names as they are, so a text that still
 * holds "[" after evaluation has unresolved variables.
 */
public interface VariableContext extends Serializable {

	/**
	 * The kind of scope: Webup (root), scheda, section, subsection, component; ROW and LOO are the
	 * temporary scopes of a table row and of a standalone evaluation.
	 */
	enum ContextType {
		WUP, EXD, SEC, SSC, COM, ROW, LOO
	}

	/** The live map of the variables of this scope only. */
	Map<String, String> getVariables();

	ContextType getContextType();

	/** The enclosing scope, or null for a root. */
	VariableContext getParentVariableContext();

	/** The enclosing scopes, nearest first, up to the root (this scope is not included). */
	default List<? extends VariableContext> getVariableContextAnchestors() {
		List<VariableContext> ancestors = new ArrayList<>();
		// Compared by identity, so a parent chain that loops back ends at the first scope seen
		// twice instead of looping forever.
		Set<VariableContext> seen = Collections.newSetFromMap(new IdentityHashMap<>());
		seen.add(this);
		for (VariableContext c = getParentVariableContext(); c != null && seen.add(c); c = c.getParentVariableContext())
			ancestors.add(c);
		return ancestors;
	}

	/** The value of the variable in the nearest scope, starting from this one, that defines it; null if none does. */
	default String get(String name) {
		// containsKey rather than a null test: a variable set to null here hides the parent's
		// value, and get returns null.
		if (getVariables().containsKey(name))
			return getVariables().get(name);
		for (VariableContext c : getVariableContextAnchestors()) {
			Map<String, String> vars = c.getVariables();
			// A scope whose map is null is skipped.
			if (vars != null && vars.containsKey(name))
				return vars.get(name);
		}
		return null;
	}

	/**
	 * Replaces every {@code [name]} with the value {@link #get(String)} finds. The replacement is done
	 * once (values are not evaluated again); a reference to an unknown name, or a "[" with no closing
	 * "]", stays in the text. A null expression gives null.
	 */
	default String evaluateExpression(String expr) {
		if (expr == null || expr.indexOf('[') < 0)
			return expr;
		StringBuilder sb = new StringBuilder(expr.length());
		int i = 0;
		while (i < expr.length()) {
			int start = expr.indexOf('[', i);
			int close = start < 0 ? -1 : expr.indexOf(']', start + 1);
			if (close < 0) {
				// No "[" left, or no "]" after it: the rest of the text is copied unchanged.
				sb.append(expr, i, expr.length());
				break;
			}
			// the innermost "[" before the "]", so "[a[b]" resolves b and keeps "[a"
			int open = expr.lastIndexOf('[', close);
			sb.append(expr, i, open);
			String value = get(expr.substring(open + 1, close));
			sb.append(value != null ? value : expr.substring(open, close + 1));
			// Scanning resumes after the "]", so an inserted value is not scanned again, e.g. with
			// a = "[b]", "[a]" gives "[b]".
			i = close + 1;
		}
		return sb.toString();
	}

	/** The name of the field that has the focus, for components with fields; "" otherwise. */
	default String getFocusedField() {
		return "";
	}
}
