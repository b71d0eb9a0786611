package it.zenviro.webapp.model;

import java.io.Serializable;

/**
 * An entity known by a comparable id (as JSF converters show and read it).
 */
public interface SimpleEntity<K extends Comparable<K> & Serializable> extends Serializable {

	/**
	 * The id must be both comparable and serializable, so ids can be ordered and travel with the
	 * entity.
	 */
	K getId();
}
