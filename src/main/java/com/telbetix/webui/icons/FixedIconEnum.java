package com.telbetix.webui.icons;

import org.apache.commons.lang3.StringUtils;

/**
 * Icons drawn as images of the icon library (fixedIcons.css), one per object T;P;K. The style class
 * is "-telbetix-fixed-icon-T-P-K"; KetchupIconUtils recognises it by that prefix and loads the image.
 */
public enum FixedIconEnum {

	/** Generic object: the default when no icon is found. */
	OG_OG_OG("OG", "OG", "OG");

	/**
	 * KetchupIconUtils recognises fixed icons by this prefix.
	 */
	private static final String PREFIX = "-telbetix-fixed-icon-";

	private final String tipo;
	private final String parametro;
	private final String codice;

	private FixedIconEnum(String tipo, String parametro, String codice) {
		this.tipo = tipo;
		this.parametro = parametro;
		this.codice = codice;
	}

	public String getValue() {
		// OG_OG_OG gives "-telbetix-fixed-icon-OG-OG-OG".
		return PREFIX + tipo + "-" + parametro + "-" + codice;
	}

	/**
	 * The icon of exactly this T;P;K (null parts read as empty), or null.
	 */
	public static FixedIconEnum getFromTPK(String tipo, String parametro, String codice) {
		// Linear scan with an exact, case-sensitive match; the parts are not trimmed.
		for (FixedIconEnum i : values()) {
			if (i.tipo.equals(StringUtils.defaultString(tipo)) && i.parametro.equals(StringUtils.defaultString(parametro))
					&& i.codice.equals(StringUtils.defaultString(codice))) {
				return i;
			}
		}
		return null;
	}
}
