/*
 * Holds the setup-driven settings and runtime state of a calendar component. Most getters read
 * resolved setup attributes such as the date, title, hour and style columns, the view, dragging
 * and navigation. Those guarded by existsAndNotEmptyAttr return null when the attribute is absent
 * or empty. The "current" getters prefer a value set at runtime through their setters and fall
 * back to the setup value, so a null field means "use setup". Events, initial date, time zone and
 * an untyped cache are plain state filled in by callers.
 */
package it.zenviro.comp.cal;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Calendar extends TelbetixDataComponent {
	private static final long serialVersionUID = 1L;
	public static final int DAY = 2;
	public static final int WEEK = 1;
	public static final int MONTH = 0;
	private List<TelbetixCalendarEvent> events;
	private Date initialDate;
	private TimeZone timeZone = TimeZone.getDefault();
	private Object cache;
	private String currentDateColumn;
	private String currentTitleColumn;
	/**
	 * Boxed so that null can mean the user has not switched view yet; setCurrentViewType boxes the
	 * int it receives.
	 */
	private Integer currentViewType;

	public Calendar() {
		super();
	}

	public Calendar(String id) {
		super(id);
	}

	public Object getCache() {
		return cache;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.CAL;
	}

	public String getDateColumn() {
		// A missing or empty attribute gives null rather than an empty string, so
		// getCurrentDateColumn also returns null when nothing is chosen or configured.
		return existsAndNotEmptyAttr(SetupFieldType.CAL_DAT_COL) ? getResolvedAttrValue(SetupFieldType.CAL_DAT_COL) : null;
	}

	/**
	 * The date column in use: the one chosen by the user, else the setup one.
	 */
	public String getCurrentDateColumn() {
		return currentDateColumn != null ? currentDateColumn : getDateColumn();
	}

	public void setCurrentDateColumn(String currentDateColumn) {
		this.currentDateColumn = currentDateColumn;
	}

	/**
	 * The title column in use: the one chosen by the user, else the setup one.
	 */
	public String getCurrentTitleColumn() {
		return currentTitleColumn != null ? currentTitleColumn : getTitleColumn();
	}

	public void setCurrentTitleColumn(String currentTitleColumn) {
		this.currentTitleColumn = currentTitleColumn;
	}

	/**
	 * The view in use (MONTH, WEEK, DAY): the one the user switched to, else the setup one.
	 */
	public int getCurrentViewType() {
		return currentViewType != null ? currentViewType : getViewType();
	}

	public void setCurrentViewType(int currentViewType) {
		this.currentViewType = currentViewType;
	}

	public List<TelbetixCalendarEvent> getEvents() {
		return events;
	}

	public String getFromHour() {
		return existsAndNotEmptyAttr(SetupFieldType.CAL_INI_COL) ? getResolvedAttrValue(SetupFieldType.CAL_INI_COL) : null;
	}

	public String getIconColumn() {
		// Unlike the date and title columns there is no existence check here, so whatever
		// getResolvedAttrValue returns for an unset attribute is passed through.
		return getResolvedAttrValue(SetupFieldType.CAL_ICO_COL);
	}

	public String getImageColumn() {
		return getResolvedAttrValue(SetupFieldType.CAL_IMG_COL);
	}

	public Date getInitialDate() {
		return initialDate;
	}

	public String getInitialDateFromSetup() {
		return getResolvedAttrValue(SetupFieldType.CAL_INITIAL_DATE);
	}

	/**
	 * Uses the setup view from getViewType, not getCurrentViewType, so a runtime view switch does
	 * not change this name; for example CAL_SHOW_AS "day" gives DAY and so "agendaDay".
	 */
	public String getPfView() {
		String result = "month";
		switch (getViewType()) {
		case MONTH:
			result = "month";
			break;
		case WEEK:
			result = "agendaWeek";
			break;
		case DAY:
			result = "agendaDay";
			break;
		default:
			result = "month";
		}
		return result;

	}
	

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	public String getStyleColumn() {
		return existsAndNotEmptyAttr(SetupFieldType.CAL_STY_COL) ? getResolvedAttrValue(SetupFieldType.CAL_STY_COL) : null;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public String getTitleColumn() {
		return existsAndNotEmptyAttr(SetupFieldType.CAL_TIT_COL) ? getResolvedAttrValue(SetupFieldType.CAL_TIT_COL) : null;
	}

	public String getToHour() {
		return existsAndNotEmptyAttr(SetupFieldType.CAL_FIN_COL) ? getResolvedAttrValue(SetupFieldType.CAL_FIN_COL) : null;
	}

	public int getViewType() {
		// Week wins only when CAL_SHOW_AS is neither "day" nor "month": CAL_SHOW_AS_WEEK "Yes"
		// with CAL_SHOW_AS "month" gives MONTH, while the same flag with CAL_SHOW_AS empty gives
		// WEEK; no match at all falls back to MONTH.
		if (isShowAsWeek() && !isShowAsDay() && !isShowAsMonth())
			return WEEK;
		else if (isShowAsMonth())
			return MONTH;
		else if (isShowAsDay())
			return DAY;
		return MONTH;
	}

	public boolean isShowAsWeek() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.CAL_SHOW_AS_WEEK)) || "week".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.CAL_SHOW_AS));
	}

	public boolean isShowAsDay() {
		return "day".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.CAL_SHOW_AS));
	}

	public boolean isShowAsMonth() {
		return "month".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.CAL_SHOW_AS));
	}
	
	public boolean hasInitialDate() {
		return existsAndNotEmptyAttr(SetupFieldType.CAL_INITIAL_DATE);
	}

	@Override
	public boolean isDraggable() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.CAL_DRAG));
	}

	public boolean isFromHourToHour() {
		// With no setup loaded the hour range is off, and neither hour attribute is read.
		if (setup == null) return false;
		String daOra = getFromHour();
		String aOra = getToHour();
		return daOra != null && !daOra.isEmpty() && aOra != null && !aOra.isEmpty();
	}

	public boolean isShowNavigation() {
		// Navigation is shown by default; only a non-empty value other than "Yes" hides it.
		return !existsAndNotEmptyAttr(SetupFieldType.CAL_SHOW_NAVIGATION) || "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.CAL_SHOW_NAVIGATION));
	}

	public boolean isShowViewSwitch() {
		// The opposite default to navigation: the view switch stays hidden unless the attribute is
		// explicitly "Yes".
		return existsAndNotEmptyAttr(SetupFieldType.CAL_SHOW_VIEW_SWITCH) && "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.CAL_SHOW_VIEW_SWITCH));
	}

	public void setCache(Object cache) {
		this.cache = cache;
	}

	public void setEvents(List<TelbetixCalendarEvent> events) {
		this.events = events;
	}

	public void setInitialDate(Date initialDate) {
		this.initialDate = initialDate;
	}

	public void setPfView(String pfView) {
		//do nothing
	}

	public void setTimeZone(TimeZone timezone) {
		this.timeZone = timezone;
	}

}
