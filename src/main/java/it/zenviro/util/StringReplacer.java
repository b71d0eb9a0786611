package it.zenviro.util;

/**
 * Makes text safe inside a FUN part, whose value ends at the matching ')': parentheses become
 * the markers "*{*" and "*}*" the back end reads back.
 */
public final class StringReplacer {

	private StringReplacer() {
	}

	/** Null gives "". */
	public static String getEscapedString(String xml) {
		if (null == xml) {
			return "";
		}
		// "F(x)" gives "F*{*x*}*". Text that already holds the markers is left unchanged.
		return xml.replace("(", "*{*").replace(")", "*}*");
	}
}
