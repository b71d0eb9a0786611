/*
 * A mutable node whose children list makes a recursive tree; the node converter creates a node,
 * fills its fields and appends converted child nodes through getChildren(). Children and cells
 * start as empty collections, so a node without them still yields an empty list or map rather than
 * null, while obj and data start null.
 */
package com.telbetix.ketchup.dto.comp.tre;

import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a tree (tree, image list, button list, field values...) as the web components receive it:
 * id, shown value, object, icon, the FUN run on click, free data, the cells of the tree columns and the
 * children.
 */
public class KetchupTreeNodeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String value;
	private KetchupObjectDTO obj;
	private String icon;
	private String iconColor;
	private String exec;
	private Map<String, Object> data;
	/**
	 * The node converter appends to this list in place, so replacing it through setChildren drops
	 * any children already added.
	 */
	private List<KetchupTreeNodeDTO> children = new ArrayList<>();
	/**
	 * A LinkedHashMap keeps cells in insertion order, which follows the order the converter walks
	 * the node's columns.
	 */
	private Map<String, KetchupCellDTO> cells = new LinkedHashMap<>();
	/**
	 * Its accessors are isIsExpanded and setIsExpanded, so bean introspection sees a property
	 * named isExpanded.
	 */
	private boolean isExpanded;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public KetchupObjectDTO getObj() {
		return obj;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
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

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public List<KetchupTreeNodeDTO> getChildren() {
		return children;
	}

	public void setChildren(List<KetchupTreeNodeDTO> children) {
		this.children = children;
	}

	public Map<String, KetchupCellDTO> getCells() {
		return cells;
	}

	public void setCells(Map<String, KetchupCellDTO> cells) {
		this.cells = cells;
	}

	public boolean isIsExpanded() {
		return isExpanded;
	}

	public void setIsExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

}
