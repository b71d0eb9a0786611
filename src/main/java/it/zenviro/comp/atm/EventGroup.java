package it.zenviro.comp.atm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Consecutive timeline events sharing the same group key, shown under one header (title, icon,
 * style).
 */
public class EventGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Final with no setter, so the group always keeps this one list; events are added through
	 * getEvents.
	 */
	private final List<Event> events = new ArrayList<>();
	/**
	 * The key shared by the consecutive events of this group.
	 */
	private String groupField;
	private String icon;
	private String style;
	private String title;

	/**
	 * The live list of events of the group.
	 */
	public List<Event> getEvents() {
		return events;
	}

	public String getGroupField() {
		return groupField;
	}

	public void setGroupField(String groupField) {
		this.groupField = groupField;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
