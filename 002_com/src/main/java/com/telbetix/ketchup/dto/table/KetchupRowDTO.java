/*
 * Holds one table row: its id, an object string, a read-only flag, a CSS class, an unselectable
 * flag, a style map, an optional box layout and its cells keyed by string. Setters store
 * references as given and getters return them unchanged.
 */
package com.telbetix.ketchup.dto.table;

import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutDTO;

import java.io.Serializable;
import java.util.Map;

public class KetchupRowDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String object;
	/**
	 * readOnly is a primitive, so a new row is writable (false) until it is set.
	 */
	private boolean readOnly;
	/**
	 * Cells are looked up by string key. The map is stored by reference, so a caller that fills it
	 * after setCells changes this row too.
	 */
	private Map<String, KetchupCellDTO> cells;
	private KupBoxLayoutDTO layout;
	private String cssClass;
	/**
	 * unselectable is a Boolean wrapper, unlike readOnly, so it stays null rather than false until
	 * it is set.
	 */
	private Boolean unselectable;

	/**
	 * The row-level style map is separate from the per-cell style maps.
	 */
	private Map<String, String> style;

	public Map<String, KetchupCellDTO> getCells() {
		return cells;
	}

	public String getId() {
		return id;
	}

	public KupBoxLayoutDTO getLayout() {
		return layout;
	}

	public String getObject() {
		return object;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setCells(Map<String, KetchupCellDTO> cells) {
		this.cells = cells;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLayout(KupBoxLayoutDTO layout) {
		this.layout = layout;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public Boolean getUnselectable() {
		return unselectable;
	}

	public void setUnselectable(Boolean unselectable) {
		this.unselectable = unselectable;
	}

	public Map<String, String> getStyle() {
		return style;
	}

	public void setStyle(Map<String, String> style) {
		this.style = style;
	}

}
