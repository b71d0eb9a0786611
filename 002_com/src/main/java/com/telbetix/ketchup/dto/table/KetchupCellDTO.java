/*
 * Holds the data for one table cell: the object it refers to, its raw and displayed value strings,
 * style maps, CSS class, icon, title and two untyped payloads. Every setter stores the given
 * reference as is, with no copying, validation or defaults. Every getter returns that same
 * reference, so a field nobody has set reads back as null. A map that is set and then changed by
 * its caller shows those changes here as well.
 */
package com.telbetix.ketchup.dto.table;

import java.io.Serializable;
import java.util.Map;

public class KetchupCellDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private KetchupObjectDTO obj;
	private String shape;
	private String type;
	/**
	 * value, displayedValue, intValue and decValue are all kept as separate strings, and none is
	 * derived from another, so a caller must set each one it needs.
	 */
	private String value;
	private String displayedValue;
	private String intValue;
	private String decValue;
	/**
	 * style and styleContent are two independent maps. Each is stored by reference.
	 */
	private Map<String, String> style;
	private Map<String, String> styleContent;
	/**
	 * data and slotData are typed Object, so the caller decides what they hold and anyone reading
	 * them must cast.
	 */
	private Object data;
	private String cssClass;
	private String icon;
	/**
	 * isEditable is a Boolean wrapper, so null (never set) is a third state distinct from false.
	 */
	private Boolean isEditable;
	private KetchupCellInfoDTO info;
	private String title;
	private Object slotData;

	public KetchupObjectDTO getObj() {
		return obj;
	}

	public Map<String, String> getStyle() {
		return style;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getIntValue() {
		return intValue;
	}

	public String getDecValue() {
		return decValue;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
	}

	public void setStyle(Map<String, String> style) {
		this.style = style;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setIntValue(String intValue) {
		this.intValue = intValue;
	}

	public void setDecValue(String decValue) {
		this.decValue = decValue;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Boolean getIsEditable() {
		return isEditable;
	}

	public void setIsEditable(Boolean isEditable) {
		this.isEditable = isEditable;
	}

	public KetchupCellInfoDTO getInfo() {
		return info;
	}

	public void setInfo(KetchupCellInfoDTO info) {
		this.info = info;
	}

	public Map<String, String> getStyleContent() {
		return styleContent;
	}

	public void setStyleContent(Map<String, String> styleContent) {
		this.styleContent = styleContent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDisplayedValue() {
		return displayedValue;
	}

	public void setDisplayedValue(String displayedValue) {
		this.displayedValue = displayedValue;
	}

	public Object getSlotData() {
		return slotData;
	}

	public void setSlotData(Object slotData) {
		this.slotData = slotData;
	}

}
