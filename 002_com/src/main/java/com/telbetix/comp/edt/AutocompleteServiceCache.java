/*
 * Keeps autocomplete results for one user session, keyed by library and file; init creates the
 * empty map after injection.
 */
package com.telbetix.comp.edt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;

@SessionScoped
public class AutocompleteServiceCache implements Serializable {
	private static final long serialVersionUID = 1L;


	private Map<String, List<EDTMemberAutocomplete>> cacheList;

	public Map<String, List<EDTMemberAutocomplete>> getCacheList() {
		return cacheList;
	}

	public void setCacheList(Map<String, List<EDTMemberAutocomplete>> autocompleteServiceCache) {
		this.cacheList = autocompleteServiceCache;
	}

	@PostConstruct
	public void init() {
		cacheList = new HashMap<String, List<EDTMemberAutocomplete>>();
	}
	
	public void clearAutocompleteMemberCache(String library, String file) {
		String cacheKey = library + "_" + file;
		// The key stays with a null value rather than being removed, so library LIB and file SRC
		// clear the entry under key LIB_SRC.
		cacheList.put(cacheKey, null);
	}
}
