package it.zenviro.transformer.smeupobj.input;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colour helpers for field and component attributes.
 */
public final class FieldHelper {

	/** "R255G128B0" (the back end's form), "rgb(255,128,0)" or "255,128,0" / "255 128 0". */
	private static final Pattern RGB = Pattern.compile(
			"(?i)\\s*(?:R\\s*(\\d{1,3})\\s*G\\s*(\\d{1,3})\\s*B\\s*(\\d{1,3})|(?:rgb\\s*\\()?\\s*(\\d{1,3})\\s*[,; ]\\s*(\\d{1,3})\\s*[,; ]\\s*(\\d{1,3})\\s*\\)?)\\s*");
	/**
	 * Exactly six digits; a three-digit "#F80" does not match here and is returned unchanged.
	 */
	private static final Pattern HEX = Pattern.compile("\\s*#?([0-9a-fA-F]{6})\\s*");

	private FieldHelper() {
	}

	/**
	 * The six hex digits (upper case, no '#') of an RGB colour, e.g. "R255G128B0" gives "FF8000"; a
	 * colour already in hex gives its digits. Components above 255 count as 255. Anything else is
	 * returned unchanged (null stays null).
	 */
	public static String fromRgbToHex(String rgb) {
		if (rgb == null) {
			return null;
		}
		Matcher h = HEX.matcher(rgb);
		// Hex is tried first, so "#FF8000" never reaches the RGB pattern.
		if (h.matches()) {
			return h.group(1).toUpperCase();
		}
		Matcher m = RGB.matcher(rgb);
		if (!m.matches()) {
			return rgb;
		}
		// Groups 1-3 belong to the "R..G..B.." form, groups 4-6 to the separated forms.
		int base = m.group(1) != null ? 1 : 4;
		StringBuilder sb = new StringBuilder();
		for (int i = base; i < base + 3; i++) {
			// At most three digits each, so parseInt cannot overflow. For example, "rgb(300,0,15)"
			// gives "FF000F".
			sb.append(String.format("%02X", Math.min(255, Integer.parseInt(m.group(i)))));
		}
		return sb.toString();
	}
}
