/*
 * Keeps each key's suggestion list for the session: put stores a copy of the given list (an empty
 * one for null), and get hands back what was stored.
 */
package com.telbetix.webui.docs;

import com.telbetix.comp.edt.SuggestionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.SessionScoped;

/** The last suggestions asked for in each source editor of the session, by component key. */
@SessionScoped
public class EditorSuggestions implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, List<SuggestionItem>> items = new HashMap<>();

	public synchronized void put(final String key, final List<SuggestionItem> l) {
		items.put(key, l == null ? new ArrayList<>() : new ArrayList<>(l));
	}

	public synchronized List<SuggestionItem> get(final String key) {
		final List<SuggestionItem> l = items.get(key);
		// An unknown key gets a new empty list that is not stored; a known key returns the stored
		// list itself, so edits by the caller change it.
		return l == null ? new ArrayList<>() : l;
	}
}
