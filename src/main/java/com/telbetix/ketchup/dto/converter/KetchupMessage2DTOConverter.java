package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.KetchupMessageDTO;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of a component as the web components receive them, in the same order.
 */
public class KetchupMessage2DTOConverter {

	/** One DTO per message (gravity, text, full text, level, mode, type); empty for null. */
	public List<KetchupMessageDTO> convert(List<TelbeTixMessage> messages) {
		// Always a new list, never null.
		List<KetchupMessageDTO> dtos = new ArrayList<>();
		if (messages == null) {
			return dtos;
		}
		// Each element must be non-null; its getters are called directly.
		for (TelbeTixMessage m : messages) {
			KetchupMessageDTO dto = new KetchupMessageDTO();
			// A null gravity or mode stays null instead of turning into "null".
			dto.setGravity(m.getGravity() == null ? null : m.getGravity().toString());
			dto.setText(m.getMessage());
			dto.setFullText(m.getFullMessage());
			dto.setLevel(m.getLivello());
			dto.setMode(m.getMode() == null ? null : m.getMode().toString());
			dto.setType(m.getTipo());
			dtos.add(dto);
		}
		return dtos;
	}
}
