/*
 * Pairs a resource value with its kind and an optional MIME content type, so readers can tell how
 * to interpret the untyped value.
 */
package it.zenviro.resources;

public class ExtendedResource {
	
	private ExtendedResourceType type;
	private String contentType;
	/**
	 * ObjectResourceProvider casts this to URL when type is URL and to String when type is
	 * GATEWAY, so a mismatch fails at that cast.
	 */
	private Object resource;

	public ExtendedResource(ExtendedResourceType type, Object resource, String contentType) {
		this.type = type;
		this.resource = resource;
		this.contentType = contentType;
	}

	/**
	 * The content type stays null.
	 */
	public ExtendedResource(ExtendedResourceType type, Object resource) {
		this(type, resource, null);
	}

	public Object getResource() {
		return resource;
	}

	public void setResource(Object resource) {
		this.resource = resource;
	}

	public ExtendedResourceType getType() {
		return type;
	}

	public void setType(ExtendedResourceType type) {
		this.type = type;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public String toString() {
		return "ExtendedResource [type=" + type + ", contentType=" + contentType + ", resource=" + resource + "]";
	}
}
