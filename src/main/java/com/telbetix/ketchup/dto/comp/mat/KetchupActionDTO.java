/*
 * Carries the text, icon and icon colour of one row action as three separate strings; all start
 * null and none is checked here.
 */
package com.telbetix.ketchup.dto.comp.mat;

import java.io.Serializable;

/**
 * An action offered on each row of a matrix.
 */
public class KetchupActionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String icon;
	private String iconColor;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconColor() {
		return iconColor;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}

}
