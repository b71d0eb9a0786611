package com.telbetix.webui.icons;

import org.apache.commons.lang3.StringUtils;

/**
 * Font icons (materialdesignicons.css) of object T;P;K. An icon has a name ("mdi mdi-" + name with
 * the prefix), an optional alternate name for Ketchup and an optional colour of telbetixFont.css,
 * given as a second class "-telbetix-font-color-" + colour (KetchupIconUtils splits it off).
 * <p>
 * The first commit names no object with a font icon, so no constant is declared: every T;P;K falls
 * back to the fixed icons (see IconUtil). Web icons J4;WEBICO;class carry their class in the code.
 */
public enum IconEnum {
	/**
	 * No constants are declared, so values() is empty and getFromTPK always returns null.
	 */
	;

	private static final String PREFIX = "mdi mdi-";
	private static final String COLOR_PREFIX = " -telbetix-font-color-";
	private static final String J4 = "J4";
	private static final String WEBICO = "WEBICO";

	private final String tipo;
	private final String parametro;
	private final String codice;
	private final String name;
	private final String ketchupName;
	private final String color;

	private IconEnum(String tipo, String parametro, String codice, String name, String ketchupName, String color) {
		this.tipo = tipo;
		this.parametro = parametro;
		this.codice = codice;
		this.name = name;
		this.ketchupName = ketchupName;
		this.color = color;
	}

	public String getValue(boolean usePrefix) {
		return format(name, usePrefix);
	}

	/** The Ketchup name when the icon has one, else the same as getValue. */
	public String getKetchupValue(boolean usePrefix) {
		// Only the name is swapped; the prefix and colour are added the same way.
		return format(ketchupName != null ? ketchupName : name, usePrefix);
	}

	private String format(String iconName, boolean usePrefix) {
		// The colour class follows after a space: name "x" with colour "red" and the prefix gives
		// "mdi mdi-x -telbetix-font-color-red".
		return (usePrefix ? PREFIX : "") + iconName + (color != null ? COLOR_PREFIX + color : "");
	}

	/**
	 * The icon of exactly this T;P;K (null parts read as empty), or null.
	 */
	public static IconEnum getFromTPK(String tipo, String parametro, String codice) {
		for (IconEnum i : values()) {
			// Exact, case-sensitive match on all three parts, with no trimming.
			if (i.tipo.equals(StringUtils.defaultString(tipo)) && i.parametro.equals(StringUtils.defaultString(parametro))
					&& i.codice.equals(StringUtils.defaultString(codice))) {
				return i;
			}
		}
		return null;
	}

	/**
	 * For a web icon J4;WEBICO;class the class (trimmed), used as is like Matrix and Tree do (the code is
	 * the whole class, so usePrefix adds nothing); null for any other object or an empty class.
	 */
	public static String getJ4_WEBICO(String tipo, String parametro, String codice, boolean usePrefix) {
		// J4 and WEBICO must match exactly, including case.
		if (!J4.equals(tipo) || !WEBICO.equals(parametro) || StringUtils.isBlank(codice)) {
			return null;
		}
		// " my-icon " gives "my-icon".
		return codice.trim();
	}
}
