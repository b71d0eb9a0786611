package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * State of the editor's split view: whether it is shown.
 */
public class SplittedItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to false, so the split view is hidden until setVisible(true).
	 */
	private boolean visible;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
