/*
 * Base for DAOs that take connections from an injected connection factory, with static helpers
 * that escape text for SQL string literals and LIKE patterns.
 */
package it.zenviro.webapp.telbetix.model.dao.impl;

import it.zenviro.connection.pool.ConnectionFactoryImpl;

import javax.inject.Inject;

public abstract class AbstractDAOSMEUPImpl {

	@Inject
	private ConnectionFactoryImpl connectionFactory;

	/**
	 * <code>{@value}</code> works just in SQL escape <code>% like</code>
	 */
	private static final String ESCAPE_SQL_PERC_AND_UNDERSCORE = "@";

	public ConnectionFactoryImpl getConnectionFactory() {
		return connectionFactory;
	}

	public void setConnectionFactory(ConnectionFactoryImpl connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public static String escapeQuotes(String str) {
		// Doubles each single quote, so it's becomes it''s.
		return str.replace("'", "''");
	}

	public static String escapePercAndUnderscore(String str) {
		// Prefixes each % and _ with the escape character, so 5%_a becomes 5@%@_a.
		return str.replace("%", ESCAPE_SQL_PERC_AND_UNDERSCORE + "%").replace("_",
				ESCAPE_SQL_PERC_AND_UNDERSCORE + "_");
	}

}
