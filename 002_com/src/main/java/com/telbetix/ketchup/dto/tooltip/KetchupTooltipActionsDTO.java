/*
 * Keeps the ordered list of tooltip actions. Through addAction, only actions that pass their own
 * validity check enter it.
 */
package com.telbetix.ketchup.dto.tooltip;

import java.io.Serializable;
import java.util.LinkedList;

public class KetchupTooltipActionsDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private LinkedList<KetchupTooltipActionDTO> command;

	public LinkedList<KetchupTooltipActionDTO> getCommand() {
		return command;
	}

	public void setCommand(LinkedList<KetchupTooltipActionDTO> command) {
		this.command = command;
	}
	
	/**
	 * action must not be null, since its check is called first. The list is created only on the
	 * first accepted action, so command stays null when every action is rejected.
	 */
	public void addAction(KetchupTooltipActionDTO action) {
		if(action.isValidForInsertInActionsList()) {
			if(command == null) {
				command = new LinkedList<>();
			}
			
			command.add(action);
		}
	}
}
