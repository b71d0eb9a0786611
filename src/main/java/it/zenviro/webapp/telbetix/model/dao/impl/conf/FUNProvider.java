package it.zenviro.webapp.telbetix.model.dao.impl.conf;

/**
 * Named FUN templates (MessageFormat patterns).
 */
public interface FUNProvider {

	/** The template stored under name, or null if there is none. */
	String getFUN(String name);
}
