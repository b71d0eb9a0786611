/*
 * Builds one ComponentVariableDTO per entry of the component's variable map, tagging each with the
 * component type's lowercase XML tag name. The variables map must be non-null, since it is
 * iterated without a check.
 */
package com.telbetix.ui.dto.sch;

import it.zenviro.comp.TelbetixUIComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComponentVariable2DTOConverter {

	public List<ComponentVariableDTO> convert(TelbetixUIComponent comp) {
		List<ComponentVariableDTO> variables = new ArrayList<>();
		ComponentVariableDTO variable = null;
		for (Map.Entry<String, String> entry : comp.getVariables().entrySet()) {
			variable = new ComponentVariableDTO();
			variable.setType(comp.getComponentType().getXMLTagName().toLowerCase());
			variable.setName(entry.getKey());
			variable.setValue(entry.getValue());
			variables.add(variable);
		}
		return variables;
	}

}
