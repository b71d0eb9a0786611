package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.label.KetchupLabelConfigDTO;
import com.telbetix.ketchup.dto.comp.label.KetchupLabelDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import it.zenviro.comp.label.Label;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a label into what the web components draw: one node per object of the label, showing its
 * text (its code when it has none), with the label's variables resolved.
 */
public class KetchupLabel2DTOConverter {

	/**
	 * Null for a null label.
	 */
	public KetchupLabelDTO convert(Label label, String contextRoot, KetchupOptions options) {
		if (label == null) {
			return null;
		}
		KetchupLabelDTO dto = new KetchupLabelDTO(label.getKey());
		List<KetchupTreeNodeDTO> nodes = new ArrayList<>();
		// One node per object, in the label's order; these nodes get no id, icon or FUN.
		for (TelbetixObject so : label.getObjects()) {
			KetchupTreeNodeDTO node = new KetchupTreeNodeDTO();
			node.setObj(new KetchupObjectDTO(so));
			node.setValue(label.getTesto(so));
			nodes.add(node);
		}
		dto.setData(nodes);
		// A new default config; none of the label's settings is copied into it.
		dto.setConfig(new KetchupLabelConfigDTO());
		return dto;
	}
}
