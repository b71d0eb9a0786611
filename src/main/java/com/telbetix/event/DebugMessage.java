package com.telbetix.event;

import java.io.Serializable;

/**
 * A line for the debug panel: the context it comes from (e.g. "Dynamism"), the message and an
 * optional detail such as the FUN concerned.
 */
public class DebugMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String context;
	private String message;
	private String detail;

	public DebugMessage() {
	}

	public DebugMessage(String message) {
		this.message = message;
	}

	public DebugMessage(String message, String detail) {
		this.message = message;
		this.detail = detail;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	@Override
	public String toString() {
		// Context and detail are omitted when null, e.g. "Dynamism: x (F)". A null message prints
		// "null".
		return (context == null ? "" : context + ": ") + message + (detail == null ? "" : " (" + detail + ")");
	}
}
