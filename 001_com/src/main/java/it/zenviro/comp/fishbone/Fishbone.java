/*
 * Tree-node data component of type FIS that reports whether any dynamisms are registered for the
 * click event.
 */
package it.zenviro.comp.fishbone;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;

public class Fishbone extends TelbetixTreeNodeDataComponent {

	private static final long serialVersionUID = 1L;
	
	public Fishbone() {
		super();
	}

	public Fishbone(String id) {
		super(id);
	}
	
	/**
	 * True as soon as one click dynamism exists.
	 */
	public boolean hasClickDynamisms() {
		return !getDynamisms("click").isEmpty();
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.FIS;
	}
	

}
