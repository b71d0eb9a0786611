/*
 * Serializable event carrying the TelbetixUIComponent to hard-refresh. The component is null until
 * it is set, and toString prints the component after a fixed prefix.
 */
package com.telbetix.hardrefresh;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;

/**
 * Event asking for a hard-refresh of a component.
 */
public class HardrefreshEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	private TelbetixUIComponent component;

	public String toString() {
		return "comp: " + component;
	}

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}
}
