package it.zenviro.webapp.test.util;

/**
 * Text checks used by the converters.
 */
public final class Test {

	private Test() {
	}

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean isNothing(String s) {
		// trim removes every character up to ' ', so tabs and newlines alone also count as
		// nothing.
		return s == null || s.trim().isEmpty();
	}
}
