/*
 * Reads button and graph settings out of the code of a TelbetixObject. A code whose second
 * character is '(' is compiled as an assignment list, and single-letter variables are read from it
 * through getVariableValue. Other codes are split on semicolons or fall back to fixed defaults.
 */
package com.telbetix.util;

import com.telbetix.interpreter.SyntaxException;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import javax.inject.Named;

@Named
public class BoxExbUtil {
	private static final String TELBETIX_ICONS = "telbetixIcons";

	/**
	 * Extract the icon code from the complex field used by TelbeTix to render a
	 * button.
	 *
	 * @param so
	 *            configured by user
	 * @return icon code (can be empty)
	 */
	public static String buttonIcon(TelbetixObject so) {
		if (so != null && so.getCodice() != null && !so.getCodice().isEmpty()) {
			String codice = so.getCodice();
			if (isOpenBracket(codice)) {
				String image = getVariableValue(codice, "M");
				if (!image.isEmpty()) {
					return image;
				}

				return getVariableValue(codice, "I");
			}

			// With limit 5, everything after the fourth separator stays in the last chunk, and
			// only the first three chunks are used: "A;B;C;D;E;F" gives "A;B;C", while "A;B" gives
			// "".
			String[] chunks = so.getCodice().split(";", 5);
			// ICON;NOMESTILE;NOMEMASCHERA;... is the complete syntax
			if (chunks.length > 2) {
				return chunks[0] + ";" + chunks[1] + ";" + chunks[2];
			}
		}

		return "";
	}

	public static boolean isOpenBracket(String codice) {
		// Needs more than two characters, so a bare "X(" is not treated as an assignment list.
		return codice.length() > 2 && "(".equals(codice.substring(1, 2));
	}

	public static String getBtnStyle(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "S");
		} else {
			return "";
		}
	}

	public static String getBtnText(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "T");
		} else {
			return "";
		}
	}

	public static String getBtnTooltip(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "H");
		} else {
			return so.getCellTooltip();
		}
	}

	public static String getFillSpace(TelbetixObject so) {
		// All three must hold: the object is a button, its B variable is Yes and its F variable is
		// Yes.
		if (so.isButton() && renderButton(so)
				&& "Yes".equalsIgnoreCase(getVariableValue(so.getCodice(), "F"))) {
			return "width: 100%;";
		}
		return "";
	}

	public static String getGraphType(String codice) {
		// Splits at the first semicolon: "A;B;C" gives type "A" and value "B;C". Without a
		// semicolon, both are empty.
		if (codice.contains(";")) {
			return codice.substring(0, codice.indexOf(';'));
		} else {
			return "";
		}
	}

	public static String getGraphValue(String codice) {
		if (codice.contains(";")) {
			return codice.substring(codice.indexOf(';') + 1);
		} else {
			return "";
		}

	}

	/**
	 * Compiles the whole code on every call. An absent variable and a syntax error both yield "",
	 * so callers cannot tell them apart.
	 */
	public static String getVariableValue(String codice, String varName) {
		if (codice != null) {
			try {
				AssignmentList st = AssigmentExecutor.compile(codice);
				VariableAssignment va = st.getAssignment(varName);
				if (va != null) {
					return va.getVariableValue().getValue();
				}
				return "";
			} catch (SyntaxException e) {
				e.printStackTrace();
			}
		}

		return "";
	}

	/**
	 * Restituisce la libreria immagini del pulsante.
	 */
	public static String getImageLibrary(TelbetixObject so) {
		// Only a non-empty M variable selects the image library. A null object also gets the icon
		// library.
		if (so != null && isOpenBracket(so.getCodice())) {
			String varValue = getVariableValue(so.getCodice(), "M");
			if (!varValue.isEmpty()) {
				return "telbetixImages";
			}
		}

		return TELBETIX_ICONS;
	}

	public static boolean isIconLibrary(TelbetixObject so) {
		return TELBETIX_ICONS.equalsIgnoreCase(getImageLibrary(so));
	}

	public static boolean renderButton(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return "Yes".equalsIgnoreCase(getVariableValue(so.getCodice(), "B"));
		} else {
			return false;
		}
	}

	public static boolean renderCommandLink(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			String varValue = getVariableValue(so.getCodice(), "B");
			// Empty or No picks the command link. A value other than Yes or No leaves both this
			// and renderButton false.
			return varValue.isEmpty() || "No".equalsIgnoreCase(varValue);
		} else {
			return true;
		}
	}
}
