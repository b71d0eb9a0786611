/*
 * Copies each action of a UI component into a ComponentActionDTO, carrying its exec string as fun
 * along with its type, and returns an empty list when the component has no actions.
 */
package com.telbetix.ui.dto.sch;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.loocup.connector.reader.Action;

import java.util.ArrayList;
import java.util.List;

public class ComponentAction2DTOConverter {

	public List<ComponentActionDTO> convert(TelbetixUIComponent comp) {
		if (comp.getActions() == null) return new ArrayList<>();
		List<ComponentActionDTO> actions = new ArrayList<>();
		
		
		
		for (Action act : comp.getActions()) {
			ComponentActionDTO action = new ComponentActionDTO();
			action.setFun(act.getExec());
			action.setType(act.getType());
			actions.add(action);
		}
		
		return actions;
	}

}
