package com.telbetix.ui.dto.sch;

import java.io.Serializable;
import java.util.List;

/**
 * A dynamism of a component: the event, the FUN it runs, the components it refreshes and the variables it sets.
 */
public class ComponentDynamismDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String event;
	private String fun;
	/**
	 * targets and variables start null, not empty; callers check before iterating.
	 */
	private List<String> targets;
	private List<ComponentVariableDTO> variables;

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public List<String> getTargets() {
		return targets;
	}

	public void setTargets(List<String> targets) {
		this.targets = targets;
	}

	public List<ComponentVariableDTO> getVariables() {
		return variables;
	}

	public void setVariables(List<ComponentVariableDTO> variables) {
		this.variables = variables;
	}

}
