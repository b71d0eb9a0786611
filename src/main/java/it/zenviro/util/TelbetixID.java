package it.zenviro.util;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unique ids for components, sections and service instances: 32 hex digits, safe inside FUN
 * text and (after a letter prefix) as view ids.
 */
public final class TelbetixID {

	private static final AtomicInteger COUNTER = new AtomicInteger();

	private TelbetixID() {
	}

	/** A random id (random UUID without dashes). */
	public static String randomUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** An id that grows with time in this process: milliseconds, a counter and a random part. */
	public static String nextUUID() {
		// 12 hex digits of milliseconds, 4 of the counter (which wraps every 65536 calls) and 16
		// of random bits, 32 digits in all. A negative random long prints as its 16-digit two's
		// complement.
		return String.format("%012x%04x%016x", System.currentTimeMillis(), COUNTER.getAndIncrement() & 0xFFFF,
				ThreadLocalRandom.current().nextLong());
	}
}
