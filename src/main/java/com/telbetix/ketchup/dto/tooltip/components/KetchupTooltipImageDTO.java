package com.telbetix.ketchup.dto.tooltip.components;

import java.io.Serializable;

/**
 * An image of a tooltip card: the image resource (a URL or an icon name).
 */
public class KetchupTooltipImageDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resource;

	/**
	 * No-argument constructor for deserializers, which then call setResource.
	 */
	public KetchupTooltipImageDTO() {
	}

	public KetchupTooltipImageDTO(String resource) {
		this.resource = resource;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

}
