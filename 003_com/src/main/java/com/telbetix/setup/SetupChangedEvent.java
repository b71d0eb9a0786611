package com.telbetix.setup;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * The type parameter is never used; the component is kept raw and returned without any check
 * against T.
 */
public class SetupChangedEvent<T extends TelbetixUIComponent> {
	@SuppressWarnings("rawtypes")
	private TelbetixUIComponent comp;

	/**
	 * @return the comp
	 */
	@SuppressWarnings("rawtypes")
	public TelbetixUIComponent getComp() {
		return comp;
	}

	/**
	 * @param comp the comp to set
	 */
	@SuppressWarnings("rawtypes")
	public void setComp(TelbetixUIComponent comp) {
		this.comp = comp;
	}
}
