package com.telbetix.interpreter.assignments;

import com.telbetix.interpreter.SyntaxException;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.VariableContext.ContextType;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.setup.TelbetixVariables;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compiles and runs assignment lists: items {@code Name(Value)} separated by blanks or commas, such as
 * {@code A08FIL(SCP_SCH) B(Col(red) Pos(TR))}. A value is the text up to the matching parenthesis, so
 * it may nest further lists; a name written as a reference, {@code [X](1)}, assigns X. Running an item
 * evaluates its value ({@code [var]} references) and stores it as a variable.
 */
public final class AssigmentExecutor {

	private AssigmentExecutor() {
	}

	/**
	 * A null or blank text gives an empty list.
	 *
	 * @throws SyntaxException if a name is not followed by "(" or a "(" is not closed
	 */
	public static AssignmentList compile(String expr) {
		AssignmentList list = new AssignmentList();
		// A blank text also gives an empty list, since the loop skips blanks and commas.
		if (expr == null)
			return list;
		int n = expr.length();
		int i = 0;
		while (i < n) {
			char c = expr.charAt(i);
			if (Character.isWhitespace(c) || c == ',') {
				i++;
				continue;
			}
			int start = i;
			// A name ends at "(", ")", "," or a blank, so "A B(1)" fails at A, which has no value.
			while (i < n && "(),".indexOf(expr.charAt(i)) < 0 && !Character.isWhitespace(expr.charAt(i)))
				i++;
			String name = expr.substring(start, i);
			// Blanks are allowed between a name and its "(", e.g. "A (1)".
			while (i < n && Character.isWhitespace(expr.charAt(i)))
				i++;
			// The name is empty when the item starts with ")", e.g. a stray closing parenthesis.
			if (name.isEmpty() || i >= n || expr.charAt(i) != '(')
				throw new SyntaxException("Name(Value) expected at position " + start + " of: " + expr);
			int valueStart = ++i;
			// Parentheses are counted to the matching one, so "B(Col(red) Pos(TR))" gives B the
			// value "Col(red) Pos(TR)"; quotes are not treated specially.
			for (int depth = 1; depth > 0; i++) {
				if (i >= n)
					throw new SyntaxException("Unbalanced parentheses after '" + name + "' in: " + expr);
				if (expr.charAt(i) == '(')
					depth++;
				else if (expr.charAt(i) == ')')
					depth--;
			}
			// Only the brackets are removed and the name is not evaluated; "[]" (length 2) stays a
			// literal name.
			if (name.length() > 2 && name.startsWith("[") && name.endsWith("]"))
				name = name.substring(1, name.length() - 1);
			// i - 1 is the closing parenthesis; the value is stored raw, without evaluation.
			list.add(new VariableAssignment(name, expr.substring(valueStart, i - 1)));
		}
		return list;
	}

	/** The items as name to raw value, in order; a repeated name keeps the last value. */
	public static Map<String, String> compileAsNameValueMap(String expr) {
		Map<String, String> map = new LinkedHashMap<>();
		for (VariableAssignment a : compile(expr).getAssignments())
			map.put(a.getVariableName().getValue(), a.getVariableValue().getValue());
		return map;
	}

	/**
	 * Sets {@code name(value)} in the setup-setup part of the FUN, replacing an item of the same name,
	 * and returns the FUN text. A null value leaves the FUN as it is.
	 */
	public static String addToSetupSetup(String fun, String name, String value) {
		if (value == null)
			return fun;
		FUN f = new FUNParser().parse(fun);
		StringBuilder sb = new StringBuilder();
		// A null setup-setup compiles to an empty list, so only the new item is written.
		for (VariableAssignment a : compile(f.getSetupSetup()).getAssignments()) {
			// Items are matched ignoring case, so every earlier item of that name is dropped and
			// the new one goes last.
			if (!a.getVariableName().getValue().equalsIgnoreCase(name))
				sb.append(a).append(' ');
		}
		sb.append(name).append('(').append(value).append(')');
		f.setSetupSetup(sb.toString());
		return f.toString();
	}

	/** Runs the assignment list in the context: each value is evaluated there and stored there. */
	public static List<VariableAssignment> executeAssigment(String expr, VariableContext target) {
		return execute(expr, target, target);
	}

	/**
	 * Runs the expressions of each scope, in the order com, loo, sch, sec, ssc. Values are evaluated in
	 * the source; they are stored in the target (com), in the root scope of the target (loo), or in the
	 * nearest scheda, section or subsection scope enclosing the target (sch, sec, ssc), falling back to
	 * the target itself when it has none. Returns the assignments made, with their evaluated values.
	 */
	public static List<VariableAssignment> executeAssignments(VariableContext source, VariableContext target,
			TelbetixVariables vars) {
		List<VariableAssignment> done = new ArrayList<>();
		if (vars == null)
			return done;
		// The order matters: a later list can overwrite a variable an earlier one stored in the
		// same scope.
		for (String e : vars.getComExpressions())
			done.addAll(execute(e, source, target));
		for (String e : vars.getLooExpressions())
			done.addAll(execute(e, source, root(target)));
		for (String e : vars.getSchExpressions())
			done.addAll(execute(e, source, enclosing(target, ContextType.EXD)));
		for (String e : vars.getSecExpressions())
			done.addAll(execute(e, source, enclosing(target, ContextType.SEC)));
		for (String e : vars.getSscExpressions())
			done.addAll(execute(e, source, enclosing(target, ContextType.SSC)));
		return done;
	}

	private static List<VariableAssignment> execute(String expr, VariableContext source, VariableContext dest) {
		List<VariableAssignment> done = new ArrayList<>();
		for (VariableAssignment a : compile(expr).getAssignments()) {
			// Values are evaluated in the source, so their references follow the source's scope
			// chain, not the destination's.
			String value = source.evaluateExpression(a.getVariableValue().getValue());
			// Stored in the destination's own map even when an ancestor defines the name, so the
			// nearer value then shadows it.
			dest.getVariables().put(a.getVariableName().getValue(), value);
			done.add(new VariableAssignment(a.getVariableName().getValue(), value));
		}
		return done;
	}

	private static VariableContext root(VariableContext ctx) {
		List<? extends VariableContext> ancestors = ctx.getVariableContextAnchestors();
		// A context with no ancestors is its own root.
		return ancestors.isEmpty() ? ctx : ancestors.get(ancestors.size() - 1);
	}

	private static VariableContext enclosing(VariableContext ctx, ContextType type) {
		// The target itself counts when it is of the wanted type.
		if (ctx.getContextType() == type)
			return ctx;
		for (VariableContext c : ctx.getVariableContextAnchestors()) {
			if (c.getContextType() == type)
				return c;
		}
		return ctx;
	}
}
