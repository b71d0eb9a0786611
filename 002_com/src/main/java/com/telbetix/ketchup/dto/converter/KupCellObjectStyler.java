/*
 * Chooses CSS class names for a cell's object from its type, parameter and code. getCssClass adds
 * TA-specific classes, picked by the first three characters of the parameter, either from a
 * state-colour map or a priority-colour map. It then appends the highline class unless the type is
 * excluded. Inline styles are never supplied, because getStyle returns null.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.ketchup.utils.KupObjectStyler;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class KupCellObjectStyler implements KupObjectStyler {

	public static String OBJECT_HIGHLINE_CLASS = "strong-text";
	
	/**
	 * These types never get the highline class. Each one matches its own name, except GEN, which
	 * matches the literal type "**".
	 */
	public enum highline_object_exclusion {
		NR, 
		AS, 
		A8, 
		D8,
		GG,
		DE, 
		J1, 	
		GEN("**");;
		private String tipoOgg;

		private highline_object_exclusion() {
			this.tipoOgg = this.name();
		}

		private highline_object_exclusion(String tipoOgg) {
			this.tipoOgg = tipoOgg;
		}

		public String getTipoOgg() {
			return tipoOgg;
		}
		
		/**
		 * Returns the highline class only for a non-null object with a non-empty type that is
		 * neither a description value nor in the exclusion list. Every other case returns an empty
		 * string.
		 */
		public static String getHighlineCssClass(TelbetixObject obj) {
			if (obj != null && !obj.getTipo().equals("") &&
					!KetchupUtils.isObjectDescriptionValue(obj)) {
				for(highline_object_exclusion oe: highline_object_exclusion.values()) {
					if (obj.getTipo().equals(oe.getTipoOgg())) {
						return "";
					}
				}			
				return OBJECT_HIGHLINE_CLASS;
			}
			return "";
		}
	}
	
	public static String TA_STATE_CLASS = "c-fitted c-shaped c-hor-padded";
	/**
	 * The key is the first digit of the code, left-padded to two digits. So "75" goes through "7"
	 * to orange, while "7" pads to "07" and gets an empty background.
	 */
	public static Map<String, String> TA_STATE_BG_COLOR_CLASS = new HashMap<String, String>() {
		{
			this.put("0", "");
			this.put("1", "c-teal-bg");
			this.put("2", "c-green-bg");
			this.put("3", "");
			this.put("4", "");
			this.put("5", "");
			this.put("6", "");
			this.put("7", "c-orange-bg");
			this.put("8", "c-grey-bg");
			this.put("9", "c-purple-bg");
		}
	};
	
	public static String TA_PRIORITY_CLASS = "strong-text";
	public static Map<String, String> TA_PRIORITY_COLOR_CLASS = new HashMap<String, String>() {
		{
			this.put("A", "danger-text");
			this.put("B", "warning-text");
			this.put("C", "success-text");
			this.put("\u00a7", "purple-text");
		}
	};
	
	@Override
	public String getCssClass(TelbetixObject obj) {
		String cssClass = "";
		if (obj != null && !obj.getTipo().equals("")) {
			switch (obj.getTipo()) {
			case "TA":
				cssClass = getTACssClass(obj);
				break;
			default:
				break;
			}			
			// The TA class and the highline class are joined by a space and then trimmed. An NR
			// object therefore yields "", and an object of any other non-excluded, non-TA type
			// yields just "strong-text".
			cssClass = String.join(" ", cssClass == null ? "" : cssClass,
					highline_object_exclusion.getHighlineCssClass(obj));   

		}
		return cssClass == null ? null : cssClass.trim();
	}

	@Override
	public Map<String, String> getStyle(TelbetixObject obj) {
		return null;
	}
	

	/**
	 * A parameter shorter than three characters, or one with any other prefix, gives null, which
	 * getCssClass treats as empty.
	 */
	protected String getTACssClass(TelbetixObject obj) {
		if (obj.getParametro() != null && obj.getParametro().length() >= 3) {			
			switch (obj.getParametro().substring(0, 3)) {
			case "B\u00a7A":
				return getTAPriorityStyle(obj);
			case "B\u00a3W":
				return getTAStateCssClass(obj);

			default:
				break;
			}
		}
		return null;
	}

	protected String getTAStateCssClass(TelbetixObject obj) {
		double codNum = -1;
		try {
			codNum = Double.parseDouble(obj.getCodice());
		} catch (NumberFormatException e) {			
		}
		// A code that is not a number, is negative or is above 99 gets no state class.
		if (codNum < 0 || codNum > 99) {
			return null;
		}

		String bgColor = TA_STATE_CLASS + " "
				+ KupCellObjectStyler.TA_STATE_BG_COLOR_CLASS
						.get(String.valueOf(StringUtils.leftPad(obj.getCodice(), 2, '0').charAt(0)));

		if (bgColor != null) {
			return bgColor;
		} else {
			return null;
		}
	}

	protected String getTAPriorityStyle(TelbetixObject obj) {
		// Only a single-character code found in the priority map gives the bold class followed by
		// its colour, so "A" gives "strong-text danger-text". Anything else gives null.
		if (obj.getCodice() != null && obj.getCodice().length() == 1) {
			String color = KupCellObjectStyler.TA_PRIORITY_COLOR_CLASS.get(obj.getCodice());
			if (color != null) {
				return KupCellObjectStyler.TA_PRIORITY_CLASS + " " + color;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
