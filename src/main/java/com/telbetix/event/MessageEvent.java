package com.telbetix.event;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;

import java.io.Serializable;

/**
 * A message from the server to show to the user; the component is the one it concerns, or null for
 * messages that belong to no component (e.g. popups).
 */
public class MessageEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the message belongs to no component.
	 */
	private TelbetixUIComponent component;
	private TelbeTixMessage telbetixMessage;

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}

	public TelbeTixMessage getTelbetixMessage() {
		return telbetixMessage;
	}

	public void setTelbetixMessage(TelbeTixMessage telbetixMessage) {
		this.telbetixMessage = telbetixMessage;
	}
}
