package com.telbetix.ketchup.dto.comp;

import java.util.HashMap;

/**
 * Combobox settings. This class declares its own display_mode and select_mode enums, which are
 * separate types from the autocomplete enums with the same names.
 */
public class KetchupComboboxDTO   {
	
	/**
	 * Constant names are lowercase on purpose, since their name() is the text written out for the
	 * value.
	 */
	public enum display_mode {
		description, code, both
	}
	public enum select_mode {
		description, code, both
	}
	
	protected String customStyle;
	protected Boolean disabled;
	protected display_mode displayMode;
	protected String initialValue;
	protected Boolean isSelect;
	protected select_mode selectMode;
	/**
	 * The getter returns the same map the setter stored, with no copy made.
	 */
	protected HashMap<String, Object> data;

	public String getCustomStyle() {
		return this.customStyle;
	}
	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}
	public Boolean getDisabled() {
		return this.disabled;
	}
	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}
	public display_mode getDisplayMode() {
		return this.displayMode;
	}
	public void setDisplayMode(display_mode displayMode) {
		this.displayMode = displayMode;
	}
	public String getInitialValue() {
		return this.initialValue;
	}
	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}
	public Boolean getIsSelect() {
		return this.isSelect;
	}
	public void setIsSelect(Boolean isSelect) {
		this.isSelect = isSelect;
	}
	public select_mode getSelectMode() {
		return this.selectMode;
	}
	public void setSelectMode(select_mode selectMode) {
		this.selectMode = selectMode;
	}
	public HashMap<String, Object> getData() {
		return data;
	}
	public void setData(HashMap<String, Object> data) {
		this.data = data;
	}
}
