/*
 * Holds a reference to a UI component plus a destroyed flag; the reference starts null and the
 * flag starts false until set.
 */
package com.telbetix.event;

import it.zenviro.comp.TelbetixUIComponent;

public class ComponentRemovedEvent {

	private TelbetixUIComponent compRef;
	private boolean destroyed;

	public TelbetixUIComponent getCompRef() {
		return compRef;
	}

	public void setCompRef(TelbetixUIComponent compRef) {
		this.compRef = compRef;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public void setDestroyed(boolean destroyed) {
		this.destroyed = destroyed;
	}
}
