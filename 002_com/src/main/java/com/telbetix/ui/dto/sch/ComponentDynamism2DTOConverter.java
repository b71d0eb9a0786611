/*
 * Converts each dynamism of a UI component into a ComponentDynamismDTO holding its event, exec
 * fun, targets and variables. The variable expressions of the five scopes are compiled with
 * AssigmentExecutor and flattened into typed variable DTOs, in the order com, loo, sch, sec, ssc.
 * A component with no dynamisms yields an empty list.
 */
package com.telbetix.ui.dto.sch;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.TelbetixVariables;

import java.util.ArrayList;
import java.util.List;

public class ComponentDynamism2DTOConverter {

	public List<ComponentDynamismDTO> convert(TelbetixUIComponent comp) {
		if (comp.getDynamisms() == null) return new ArrayList<>();
		List<ComponentDynamismDTO> dynamisms = new ArrayList<>();
		
		for (Dynamism dyn : comp.getDynamisms()) {
			ComponentDynamismDTO dynamism = new ComponentDynamismDTO();
			dynamism.setEvent(dyn.getEvent());
			dynamism.setFun(dyn.getExec());
			// Targets and variables are set only when non-empty, so the DTO field stays null
			// instead of holding an empty list.
			if (dyn.getTargets() != null && dyn.getTargets().size() > 0)
				dynamism.setTargets(dyn.getTargets());
			
			if (dyn.getVariables() != null) {
				List<ComponentVariableDTO> variables = new ArrayList<>();
				TelbetixVariables vars = dyn.getVariables();
				variables.addAll(getVars("com", vars.getComExpressions()));
				variables.addAll(getVars("loo", vars.getLooExpressions()));
				variables.addAll(getVars("sch", vars.getSchExpressions()));
				variables.addAll(getVars("sec", vars.getSecExpressions()));
				variables.addAll(getVars("ssc", vars.getSscExpressions()));
				if (variables.size() > 0) dynamism.setVariables(variables);
			}
			
			dynamisms.add(dynamism);
		}
		return dynamisms;
	}

	/**
	 * Each expression may hold several assignments, and each assignment becomes one variable
	 * tagged with the given scope. For example, one "sch" expression with two assignments yields
	 * two DTOs of type "sch". The expressions list must be non-null, since it is iterated
	 * directly.
	 */
	private List<ComponentVariableDTO> getVars(String type, List<String> expressions) {
		List<ComponentVariableDTO> variables = new ArrayList<>();
		for (String expression : expressions) {
			AssignmentList listAssignment = AssigmentExecutor.compile(expression);
			for (VariableAssignment assignment : listAssignment.getAssignments()) {
				ComponentVariableDTO variable = new ComponentVariableDTO();
				variable.setType(type);
				variable.setName(assignment.getVariableName().getValue());
				variable.setValue(assignment.getVariableValue().getValue());
				variables.add(variable);
			}
		}
		return variables;
	}

}
