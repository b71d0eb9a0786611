package com.telbetix.event;

import it.zenviro.comp.svf.SVF;

import java.io.Serializable;

/**
 * Fired when an SVF component has loaded its content, so the UI can show it.
 */
public class SVFEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The sender sets the component before firing the event.
	 */
	private SVF svf;

	public SVF getSVF() {
		return svf;
	}

	public void setSVF(SVF svf) {
		this.svf = svf;
	}
}
