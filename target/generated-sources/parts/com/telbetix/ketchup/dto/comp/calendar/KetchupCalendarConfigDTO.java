package com.telbetix.ketchup.dto.comp.calendar;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

/**
 * Calendar display options; every flag defaults to false and customStyle to an empty string rather
 * than null.
 */
public class KetchupCalendarConfigDTO implements KetchupConfigDTO {

	private String customStyle = "";
	private boolean hideNavigation;
	/**
	 * Held as a plain string; no date format is checked here.
	 */
	private String currentDate;
	/**
	 * Free-form string; no set of allowed values is enforced here.
	 */
	private String viewType;
	private boolean editableEvents;

	public KetchupCalendarConfigDTO() {
		super();
	}

	public String getCustomStyle() {
		return customStyle;
	}

	public void setCustomStyle(final String customStyle) {
		this.customStyle = customStyle;
	}

	public boolean isHideNavigation() {
		return hideNavigation;
	}

	public void setHideNavigation(final boolean hideNavigation) {
		this.hideNavigation = hideNavigation;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(final String viewType) {
		this.viewType = viewType;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(final String currentDate) {
		this.currentDate = currentDate;
	}

	public boolean isEditableEvents() {
		return editableEvents;
	}

	public void setEditableEvents(final boolean editableEvents) {
		this.editableEvents = editableEvents;
	}

}
