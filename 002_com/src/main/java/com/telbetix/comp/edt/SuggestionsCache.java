/*
 * Holds the shared lookup caches for script suggestions: tree nodes keyed by script type, plus
 * suggestion items, tag nodes and tables keyed by strings, and a map of attribute tables.
 */
package com.telbetix.comp.edt;

import it.zenviro.transformer.edt.Script;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;

/**
 * Application-scoped, so these maps are shared by all sessions and threads; they are
 * synchronised HashMaps.
 */
@ApplicationScoped
public class SuggestionsCache {

	private Map<Script, List<TelbetixTreeNode>> allNodes;
	private Map<String, List<SuggestionItem>> suggestionItem;
	private Map<String, List<TelbetixTreeNode>> allTagsFrom;
	private Map<String, TelbetixTable> telbetixTables;
	private Map<String, TelbetixTable> attrList;
	
	public Map<Script, List<TelbetixTreeNode>> getAllNodes() {
		return allNodes;
	}

	public Map<String, List<SuggestionItem>> getSuggestionItems() {
		return suggestionItem;
	}

	public Map<String, List<TelbetixTreeNode>> getAllTagsFrom() {
		return allTagsFrom;
	}

	public Map<String, TelbetixTable> getTelbetixTables() {
		return telbetixTables;
	}
	
	/**
	 * The maps exist only after this runs, and the getters return null before that. Each single
	 * get or put is synchronised, but a get followed by a put, or an iteration, is not atomic
	 * unless the caller locks on the map.
	 */
	@PostConstruct
	public void init() {
		allNodes = Collections.synchronizedMap(new HashMap<>());
		suggestionItem = Collections.synchronizedMap(new HashMap<>());
		allTagsFrom = Collections.synchronizedMap(new HashMap<>());
		telbetixTables = Collections.synchronizedMap(new HashMap<>());
		attrList = Collections.synchronizedMap(new HashMap<>());
	}

	public Map<String, TelbetixTable> getAttrList() {
		return attrList;
	}

	/**
	 * Stores the given map as it is, so the field keeps whatever thread-safety the caller's map
	 * has.
	 */
	public void setAttrList(Map<String, TelbetixTable> attrList) {
		this.attrList = attrList;
	}
	
}
