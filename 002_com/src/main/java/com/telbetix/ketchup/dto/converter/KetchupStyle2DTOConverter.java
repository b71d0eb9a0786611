/*
 * Reads the FontColor, FontBold and FontName keys of a style map into a new KetchupStyleDTO; other
 * keys are ignored, and a null or empty map yields an empty DTO.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.setup.KetchupStyleDTO;
import com.telbetix.webui.css.processors.FontColor;

import java.util.Map;
import java.util.Optional;

public class KetchupStyle2DTOConverter {
	
	public static KetchupStyleDTO converter(Map<String, String> style) {
		KetchupStyleDTO dto = new KetchupStyleDTO();
		
		if(style != null && !style.isEmpty()) {
			Optional.ofNullable(style.get("FontColor")).map(value -> FontColor.getColorFromValue(value)).ifPresent(color -> dto.setFontColor(color));
			// Bold is true only for "Yes" in any case; any other present value sets it false.
			Optional.ofNullable(style.get("FontBold")).ifPresent(value -> dto.setBold("Yes".equalsIgnoreCase(value)));
			Optional.ofNullable(style.get("FontName")).ifPresent(value -> dto.setFontName(value));
		}
		
		return dto;
	}

}
