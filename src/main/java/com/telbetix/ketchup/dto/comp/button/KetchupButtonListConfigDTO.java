/*
 * A plain bean of four button list settings, read and written only through its getters and
 * setters; as a KetchupConfigDTO it can stand wherever that config type is expected.
 */
package com.telbetix.ketchup.dto.comp.button;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

import java.io.Serializable;

/**
 * Configuration of a button list: columns of the grid, custom style, CSS classes and button styling.
 */
public class KetchupButtonListConfigDTO implements KetchupConfigDTO, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so it reads 0 until set and cannot tell "not given" apart from zero.
	 */
	private int columns;
	private String customStyle;
	private String className;
	private String styling;

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public String getCustomStyle() {
		return customStyle;
	}

	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getStyling() {
		return styling;
	}

	public void setStyling(String styling) {
		this.styling = styling;
	}

}
