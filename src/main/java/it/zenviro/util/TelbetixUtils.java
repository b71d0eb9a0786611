package it.zenviro.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colours and style classes taken from back-end values.
 */
public final class TelbetixUtils {

	/**
	 * matches() needs the whole text. Up to three digits are allowed per channel, so "R300G0B0"
	 * matches and is then rejected.
	 */
	private static final Pattern RGB = Pattern.compile("R(\\d{1,3})G(\\d{1,3})B(\\d{1,3})", Pattern.CASE_INSENSITIVE);
	private static final Pattern HEX = Pattern.compile("#?([0-9A-Fa-f]{6}|[0-9A-Fa-f]{3})");
	private static final Pattern CSS = Pattern.compile("(rgba?|hsla?)\\([^)]*\\)|[A-Za-z]+", Pattern.CASE_INSENSITIVE);

	private TelbetixUtils() {
	}

	/**
	 * A CSS colour from "R255G000B000" (gives "rgb(255,0,0)"), a hex value with or without '#'
	 * (gives "#FF0000"), or a CSS colour name or function (kept). Null for anything else.
	 */
	public static String getRGB(String colorSpec) {
		if (null == colorSpec) {
			return null;
		}
		String c = colorSpec.trim();
		Matcher m = RGB.matcher(c);
		if (m.matches()) {
			int r = Integer.parseInt(m.group(1)), g = Integer.parseInt(m.group(2)), b = Integer.parseInt(m.group(3));
			// Leading zeros are dropped: "R000G128B000" gives "rgb(0,128,0)".
			return r > 255 || g > 255 || b > 255 ? null : "rgb(" + r + "," + g + "," + b + ")";
		}
		m = HEX.matcher(c);
		if (m.matches()) {
			// A three-digit value stays short: "#abc" gives "#ABC", not a six-digit value.
			return "#" + m.group(1).toUpperCase();
		}
		// Any single word of letters passes, whether or not CSS knows it as a colour name.
		return CSS.matcher(c).matches() ? c : null;
	}

	/** A CSS class name: every character other than letters, digits, '-' and '_' becomes '_'. */
	public static String getSecureTelbetixStyleClass(String styleClass) {
		if (null == styleClass) {
			return "";
		}
		// Trimmed first, so surrounding spaces vanish and inner ones become '_': " a b! " gives
		// "a_b_".
		return styleClass.trim().replaceAll("[^A-Za-z0-9_-]", "_");
	}
}
