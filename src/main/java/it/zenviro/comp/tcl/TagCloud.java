package it.zenviro.comp.tcl;

import it.zenviro.comp.CacheComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Tag cloud component: the words of a table column sized by the weight column (attributes in
 * TagCloudSetupAttribute). Tables computed for it are cached until the data or the setup changes.
 */
public class TagCloud extends TelbetixDataComponent implements CacheComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Created on first use, so a new or cleared component starts empty; entries stay until the
	 * cache is replaced or set to null.
	 */
	private Map<Object, TelbetixTable> cache;

	public TagCloud() {
	}

	public TagCloud(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.TCL;
	}

	/**
	 * Never null: a cleared cache is created again on first use.
	 */
	@Override
	public Map<Object, TelbetixTable> getCache() {
		// A null left by setCache(null) is replaced here, so callers never test for null.
		if (cache == null) {
			cache = new HashMap<>();
		}
		return cache;
	}

	/**
	 * Null clears the cache.
	 */
	public void setCache(Map<Object, TelbetixTable> cache) {
		this.cache = cache;
	}
}
