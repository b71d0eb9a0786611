/*
 * Turns a scheda's style map into a list of ComponentStyleDTO name and value pairs, one per style
 * name in map iteration order. An absent or empty style map gives an empty list.
 */
package com.telbetix.ui.dto.sch;

import it.zenviro.comp.scheda.Scheda;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComponentStyle2DTOConverter {

	public List<ComponentStyleDTO> convert(Scheda scheda) {
		List<ComponentStyleDTO> listStyles = new ArrayList<>();
		if (scheda.getStyles() == null || scheda.getStyles().isEmpty()) return listStyles;
		for (Map.Entry<String, Map<String, String>> style: scheda.getStyles().entrySet()) {
			ComponentStyleDTO styleDTO = new ComponentStyleDTO();
			styleDTO.setName(style.getKey());
			styleDTO.setValue(style.getValue());
			listStyles.add(styleDTO);
		}
		return listStyles;
	}

}
