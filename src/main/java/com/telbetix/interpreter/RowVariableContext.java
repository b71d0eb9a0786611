package com.telbetix.interpreter;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The scope of one table row: the row values by column name, in front of the scope of the component
 * (or table) the row belongs to. Formulas are evaluated here, so callers put numbers in already wrapped
 * in parentheses.
 */
public class RowVariableContext implements VariableContext {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> variables = new HashMap<>();

	/**
	 * Null until set; until then lookups stop at this row's own values.
	 */
	private VariableContext parentVariableContext;

	@Override
	public Map<String, String> getVariables() {
		return variables;
	}

	@Override
	public ContextType getContextType() {
		return ContextType.ROW;
	}

	@Override
	public VariableContext getParentVariableContext() {
		return parentVariableContext;
	}

	public void setParentVariableContext(VariableContext parentVariableContext) {
		this.parentVariableContext = parentVariableContext;
	}

	public void putAll(Map<String, String> vars) {
		// Values already present under the same name are overwritten, so the later call wins.
		variables.putAll(vars);
	}

	/** Puts the code of each object under its column name; a null object gives "". */
	public void putAllObjects(Map<String, TelbetixObject> objects) {
		// A null object or code gives "", so a reference to that column resolves to empty instead
		// of staying unresolved.
		objects.forEach((k, o) -> variables.put(k, o == null || o.getCodice() == null ? "" : o.getCodice()));
	}
}
