package com.telbetix.data;

import it.zenviro.loocup.connector.Connection;

/**
 * Opens connections to the back end. The caller closes them.
 */
public interface TelbeTixConnectionFactory {

	/**
	 * A connection with no FUN given. The caller closes this one as well.
	 */
	Connection getConnection();

	/** A connection for this FUN. */
	Connection getConnection(String fun);
}
