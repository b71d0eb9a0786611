package it.zenviro.resources;

/**
 * How the payload of an ExtendedResource is read: a java.net.URL to open, or a String FUN whose
 * answer the service gateway streams.
 */
public enum ExtendedResourceType {
	URL, GATEWAY
}
