package com.telbetix.service;

import java.io.Serializable;

/**
 * Record of the FUN that produced a result of the service gateway, kept on the result.
 */
public class GatewayFunRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String fun;
	/**
	 * Fields are final: the record never changes after construction.
	 */
	private final Class<?> requestedType;
	private final String service;

	public GatewayFunRequest(final String fun, final Class<?> requestedType, final String service) {
		this.fun = fun;
		this.requestedType = requestedType;
		this.service = service;
	}

	public String getFun() {
		return fun;
	}

	public Class<?> getRequestedType() {
		return requestedType;
	}

	/** The in-program service that answered, or null when the back end did. */
	public String getService() {
		return service;
	}

	@Override
	public String toString() {
		// Only the FUN is shown; the type and service are left out.
		return "GatewayFunRequest[" + fun + "]";
	}
}
