/*
 * Checks that firing a String event qualified with @ClearDecCache removes the descriptions cached
 * under the fired key and leaves the same object id cached under another key untouched.
 */
package com.telbetix.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telbetix.annotation.ClearDecCache;

import javax.enterprise.event.Event;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;

/** A @ClearDecCache event empties the descriptions of its key only. */
@EnableWeld
class DecCacheTest {

	@WeldSetup
	WeldInitiator weld = WeldInitiator.of(DecCache.class);

	@Inject
	DecCache cache;

	@Inject
	@ClearDecCache
	Event<String> clear;

	@Test
	void clearEventEmptiesItsKey() {
		cache.put("dec", "CN;CLI;1", "Rossi");
		// Same object id under a second key, so the last assertion tells the two keys apart.
		cache.put("other", "CN;CLI;1", "Bianchi");
		clear.fire("dec");
		assertNull(cache.get("dec", "CN;CLI;1"));
		assertEquals("Bianchi", cache.get("other", "CN;CLI;1"));
	}
}
