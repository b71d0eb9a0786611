package com.telbetix.interpreter;

import java.util.HashMap;
import java.util.Map;

/**
 * A standalone scope with no parent: the expression sees only the variables put in it.
 */
public class LooVarContext implements VariableContext {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> variables = new HashMap<>();

	@Override
	public Map<String, String> getVariables() {
		return variables;
	}

	@Override
	public ContextType getContextType() {
		return ContextType.LOO;
	}

	@Override
	public VariableContext getParentVariableContext() {
		// With no parent, get sees only this map and gives null for any other name.
		return null;
	}
}
