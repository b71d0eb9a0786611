package com.telbetix.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;

/**
 * One shared cache for all sessions, keyed by session code.
 */
@ApplicationScoped
public class UserVariablesCache {
	
	private Cache<String/* sessionCode */, Map<String, String>/* user variables */> cache;
	
	@PostConstruct
	public void init() {
		// Up to 10000 sessions; an entry expires 30 minutes after its last put, reads do not
		// extend it.
		this.cache = CacheBuilder.newBuilder()
				.concurrencyLevel(4)
				.maximumSize(10000)
				.expireAfterWrite(30, TimeUnit.MINUTES)
				.build();
	}
	
	/**
	 * Null when the session was never stored, was cleared or has expired.
	 */
	public Map<String, String> get(final String sessionCode) {
		return cache.getIfPresent(sessionCode);
	}
	
	/**
	 * Stores the map reference as given, so later changes to it are visible here.
	 */
	public void put(final String sessionCode, final Map<String, String> userVariables) {
		cache.put(sessionCode, userVariables);
	}

	public void clear(final String sessionCode) {
		cache.invalidate(sessionCode);
	}
	
	@Override
	public String toString() {
		// cache.size() is approximate and may still count expired entries.
		return "UserVariablesCache [cache size=" + cache.size() + "]";
	}

}
