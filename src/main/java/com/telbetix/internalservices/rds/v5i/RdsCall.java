package com.telbetix.internalservices.rds.v5i;

import java.io.Serializable;

/**
 * CDI event of a call to the RDS v5i services, observed by RdsCallListener.
 */
public class RdsCall implements Serializable {

	/**
	 * The event carries no data; observers learn only that a call happened.
	 */
	private static final long serialVersionUID = 1L;
}
