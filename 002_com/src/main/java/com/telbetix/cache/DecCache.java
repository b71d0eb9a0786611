/*
 * Keeps one Guava cache per outer key, each mapping a canonical-form string to a stored value.
 * Only put creates a key's cache, lazily and under the map's lock; get and remove return quietly
 * when none exists, and a String event qualified with ClearDecCache empties that key's cache but
 * keeps it.
 */
package com.telbetix.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.telbetix.annotation.ClearDecCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Observes;

@ApplicationScoped
public class DecCache {
	
	/**
	 * Synchronized HashMap; creating caches for new keys is guarded by the map's lock.
	 */
	private Map<String, Cache<String, String>> cache;
	
	@PostConstruct
	public void init() {
		this.cache = Collections.synchronizedMap(new HashMap<>());
	}
	
	/**
	 * Returns null both when no cache exists for key and when the entry is absent or expired.
	 */
	public String get(final String key, final String canonicalForm) {
		Cache<String, String> c = cache.get(key);
		return c == null ? null : c.getIfPresent(canonicalForm);
	}
	
	public void put(final String key, final String canonicalForm, final String dec) {
		// Guava caches reject null values, so a null dec is ignored and any existing entry stays.
		if (dec == null) {
			return;
		}
		Cache<String, String> c;
		// Checking and creating under one lock stops two threads from each building a cache for
		// the same key, where one would replace the other's entries.
		synchronized (cache) {
			c = cache.get(key);
			if (c == null) {
				c = CacheBuilder.newBuilder()
						.concurrencyLevel(4)
						.maximumSize(10000)
						.expireAfterWrite(30, TimeUnit.MINUTES)
						.build();
				cache.put(key, c);
			}
		}
		c.put(canonicalForm, dec);
	}
	
	public void remove(final String key, final String canonicalForm) {
		if (canonicalForm == null) {
			return;
		}
		Cache<String, String> c = cache.get(key);
		if (c == null) {
			return;
		}
		c.invalidate(canonicalForm);
	}
	
	public void onClearCache(@Observes @ClearDecCache String key) {
		Cache<String, String> c = cache.get(key);
		if (c != null) {
			c.invalidateAll();
		}
	}
}
