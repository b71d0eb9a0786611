/*
 * Carries one table column to the web components as a bean of plain properties. Getters and
 * setters only store and return values, with no checks or copies, so a list handed in is the same
 * list held. The column's object is held both singly (obj) and as a list (objs), and child columns
 * nest in children. Nothing here keeps those in step.
 */
package com.telbetix.ketchup.dto.table;

import java.io.Serializable;
import java.util.List;

/**
 * A column of a table as the web components receive it. Every property has a getter and a setter, so
 * a JSON-B round trip copies it (subclasses are built that way).
 */
public class KetchupColumnDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String title;
	private String tooltip;
	private String icon;
	private KetchupObjectDTO obj;
	private List<KetchupObjectDTO> objs;
	/**
	 * The only field with a start value: a new column is visible, while setVisible(null) leaves it
	 * neither true nor false.
	 */
	private Boolean visible = true;
	private String size;
	/**
	 * Boxed, so it stays null until set, unlike a primitive 0.
	 */
	private Integer decimals;
	private String formula;
	private boolean hideValuesRepetitions;
	/**
	 * The getters of isKey and isEditable are named isIsKey and isIsEditable, so bean tools see
	 * the properties as isKey and isEditable.
	 */
	private boolean isKey;
	private boolean isEditable;
	private String shape;
	private List<KetchupChildrenColumnDTO> children;
	/**
	 * Typed as Object, so any value can be stored here and in cellSlotData; the caller decides its
	 * shape.
	 */
	private Object cellData;
	private Object cellSlotData;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public KetchupObjectDTO getObj() {
		return obj;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
	}

	public List<KetchupObjectDTO> getObjs() {
		return objs;
	}

	public void setObjs(List<KetchupObjectDTO> objs) {
		this.objs = objs;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public Integer getDecimals() {
		return decimals;
	}

	public void setDecimals(Integer decimals) {
		this.decimals = decimals;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public boolean isHideValuesRepetitions() {
		return hideValuesRepetitions;
	}

	public void setHideValuesRepetitions(boolean hideValuesRepetitions) {
		this.hideValuesRepetitions = hideValuesRepetitions;
	}

	public boolean isIsKey() {
		return isKey;
	}

	public void setIsKey(boolean isKey) {
		this.isKey = isKey;
	}

	public boolean isIsEditable() {
		return isEditable;
	}

	public void setIsEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public List<KetchupChildrenColumnDTO> getChildren() {
		return children;
	}

	public void setChildren(List<KetchupChildrenColumnDTO> children) {
		this.children = children;
	}

	public Object getCellData() {
		return cellData;
	}

	public void setCellData(Object cellData) {
		this.cellData = cellData;
	}

	public Object getCellSlotData() {
		return cellSlotData;
	}

	public void setCellSlotData(Object cellSlotData) {
		this.cellSlotData = cellSlotData;
	}

}
