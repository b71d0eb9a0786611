package com.telbetix.toolbar;

import java.util.Arrays;
import java.util.Optional;

/**
 * How a component's toolbar is shown (attribute ToolBarState of the component tag).
 */
public enum ToolbarState {
	VISIBLE, COLLAPSED, HIDDEN;

	/**
	 * Matches the constant name ignoring case and blanks; the setup flags "Yes" and "No" mean visible
	 * and hidden. Anything else gives an empty Optional.
	 */
	public static Optional<ToolbarState> fromStringToState(String s) {
		if (s == null)
			return Optional.empty();
		String v = s.trim();
		// The value is trimmed first, so " yes " means VISIBLE.
		if ("Yes".equalsIgnoreCase(v))
			return Optional.of(VISIBLE);
		if ("No".equalsIgnoreCase(v))
			return Optional.of(HIDDEN);
		// Case-insensitive, e.g. "collapsed" gives COLLAPSED.
		return Arrays.stream(values()).filter(t -> t.name().equalsIgnoreCase(v)).findFirst();
	}
}
