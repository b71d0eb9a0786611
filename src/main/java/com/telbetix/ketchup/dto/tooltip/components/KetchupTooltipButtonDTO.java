/*
 * Holds one tooltip button as five plain strings, stored and returned as given. Unlike the tooltip
 * action type, it has no check that exec or url is set, so a button with neither set is kept as
 * is.
 */
package com.telbetix.ketchup.dto.tooltip.components;

import java.io.Serializable;

/**
 * A button of a tooltip card.
 */
public class KetchupTooltipButtonDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String icon;
	private String id;
	private String title;
	private String exec;
	private String url;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
