/*
 * Serializable event carrying one UI component, fixed at construction and exposed read-only
 * through getComp.
 */
package it.zenviro.comp.popup;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;

public class MultiSelectionEvent<T extends TelbetixUIComponent> implements Serializable {
	private static final long serialVersionUID = 1L;
	private final T comp;

	public MultiSelectionEvent(T comp) {
		this.comp = comp;
	}

	public T getComp() {
		return this.comp;
	}
}
