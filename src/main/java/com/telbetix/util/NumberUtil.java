package com.telbetix.util;

import java.math.BigDecimal;

public final class NumberUtil {

	private NumberUtil() {
	}

	/** True when the number is beyond the range of a double; null is not infinite. */
	public static boolean isInfinite(BigDecimal n) {
		// doubleValue gives an infinity beyond about ±1.8e308, which is what is tested.
		return null != n && Double.isInfinite(n.doubleValue());
	}
}
