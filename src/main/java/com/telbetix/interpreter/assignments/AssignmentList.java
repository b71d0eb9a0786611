package com.telbetix.interpreter.assignments;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The items of a compiled assignment list, in source order. Names are matched ignoring case; when a
 * name is repeated, the last item wins (as when a part is appended to a FUN parameter).
 */
public class AssignmentList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<VariableAssignment> assignments = new ArrayList<>();

	/**
	 * Package-private, so lists are filled only by compile.
	 */
	void add(VariableAssignment assignment) {
		assignments.add(assignment);
	}

	/** The last item with the name, or null. */
	public VariableAssignment getAssignment(String name) {
		// The search starts from the end so that the last item with the name wins.
		for (int i = assignments.size() - 1; i >= 0; i--) {
			if (assignments.get(i).getVariableName().getValue().equalsIgnoreCase(name))
				return assignments.get(i);
		}
		return null;
	}

	public List<VariableAssignment> getAssignments() {
		// A read-only view, so items added later still show through it.
		return Collections.unmodifiableList(assignments);
	}

	/** Every item with the name, in order (e.g. the repeated B(...) of a badge list). */
	public List<VariableAssignment> getAssignmentsByName(String name) {
		return assignments.stream().filter(a -> a.getVariableName().getValue().equalsIgnoreCase(name))
				.collect(Collectors.toList());
	}

	/** The list in source form, items separated by a blank. */
	@Override
	public String toString() {
		// Items are joined by a single blank; an empty list gives an empty string.
		return assignments.stream().map(VariableAssignment::toString).collect(Collectors.joining(" "));
	}
}
