/*
 * Serializable pair of a text content and the EDT component it belongs to, filled and read through
 * plain accessors.
 */
package com.telbetix.comp.edt;

import java.io.Serializable;

public class EDTRemoteHistory implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private EDT component;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public EDT getComponent() {
		return component;
	}

	public void setComponent(EDT component) {
		this.component = component;
	}	
}
