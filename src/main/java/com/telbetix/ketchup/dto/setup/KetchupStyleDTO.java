/*
 * Holds one text style in three properties whose getters and setters check nothing, so any value,
 * null included, is kept as given.
 */
package com.telbetix.ketchup.dto.setup;

import java.io.Serializable;

/**
 * A text style: colour, weight and font.
 */
public class KetchupStyleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fontColor;
	/**
	 * A primitive, so a new style is not bold until set.
	 */
	private boolean bold;
	private String fontName;

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

}
