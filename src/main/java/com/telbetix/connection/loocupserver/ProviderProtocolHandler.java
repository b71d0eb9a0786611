package com.telbetix.connection.loocupserver;

/**
 * Tells how a session reaches its back end.
 */
public final class ProviderProtocolHandler {

	public static final String HTTP = "http";
	public static final String HTTPS = "https";

	private ProviderProtocolHandler() {
	}

	/**
	 * True when the session talks to a FUN provider (the FUN text posted over HTTP/HTTPS), which then also
	 * serves documents such as G53 prints; any other protocol leaves them to their own services.
	 */
	public static boolean isTelbetixProvider(String protocol) {
		// Case and surrounding blanks are ignored. Null is false.
		return protocol != null && (HTTP.equalsIgnoreCase(protocol.trim()) || HTTPS.equalsIgnoreCase(protocol.trim()));
	}

	/** The protocol of a provider address, e.g. "http" for "http://127.0.0.1:8090/fun"; null when none. */
	public static String protocolOf(String providerUrl) {
		if (providerUrl == null) {
			return null;
		}
		int i = providerUrl.indexOf("://");
		// The protocol is lower-cased. An address starting with "://" has none.
		return i > 0 ? providerUrl.substring(0, i).toLowerCase() : null;
	}
}
