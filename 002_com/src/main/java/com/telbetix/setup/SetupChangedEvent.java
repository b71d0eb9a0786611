/*
 * Event object that carries the UI component whose setup changed, typed to that component's class.
 */
package com.telbetix.setup;

import it.zenviro.comp.TelbetixUIComponent;

public class SetupChangedEvent<T extends TelbetixUIComponent> {

	private T comp;

	public T getComp() {
		return comp;
	}

	public void setComp(final T comp) {
		this.comp = comp;
	}

}
