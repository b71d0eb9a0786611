package it.zenviro.webapp.model.facade;

import it.zenviro.webapp.model.SimpleEntity;

import java.io.Serializable;

/**
 * Access to the entities of one type; a facade is named after its entity ("&lt;Entity&gt;Facade") so
 * {@link GenericFacade} can find it.
 */
public interface Facade<T extends SimpleEntity<K>, K extends Comparable<K> & Serializable> {

	/** The entity whose id has this text form; null when there is none. */
	T findByIdAsString(String id);
}
