/*
 * Exposes a timeline's settings, each read from one setup attribute, with defaults where an
 * attribute is absent or empty. Zoom bounds pass through a unit table scaled by ten, and date
 * limits are parsed through a TelbetixObject. A few flags combine into the style class, and a
 * separate Object cache is only stored and returned.
 */
package it.zenviro.comp.timeline;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Date;
import java.util.List;

public class Timeline extends TelbetixDataComponent {
	private static final long serialVersionUID = 1L;
	private static final Long DEFAULT_ZOOM_MIN = 10L;
	private static final Long DEFAULT_ZOOM_MAX = 315360000000000L;
	/**
	 * Units build on DEFAULT_ZOOM_MIN, so SEC = 1000 * 10 = 10000, and each larger unit keeps that
	 * factor of ten: DAY is 864000000, MONTH is four weeks, and YEAR is twelve such months,
	 * 290304000000.
	 */
	private static final Long SEC = 1000 * DEFAULT_ZOOM_MIN;
	private static final Long MIN = SEC * 60;
	private static final Long HOUR = MIN * 60;
	private static final Long DAY = HOUR * 24;
	private static final Long WEEK = DAY * 7;
	private static final Long MONTH = WEEK * 4;
	private static final Long YEAR = MONTH * 12;
	private Object cache;

	public Timeline() {
	}

	public Timeline(String id) {
		super(id);
	}

	private static Date convertStringToDate(String toConvert) {
		TelbetixObject so = new TelbetixObject("D8", "*YYMD", toConvert);
		return so.asDate();
	}

	/**
	 * Matches a unit name case-insensitively, otherwise parses the text as a number; unparsable
	 * text prints a stack trace and yields 1. Example: "Day" gives 864000000, "500" gives 500
	 * unscaled, and "abc" gives 1.
	 */
	private static Long getValueFromAttribute(String attr) {
		switch (attr.toLowerCase()) {
		case "millisec":
			return DEFAULT_ZOOM_MIN;
		case "sec":
			return SEC;
		case "min":
			return MIN;
		case "hour":
			return HOUR;
		case "day":
			return DAY;
		case "week":
			return WEEK;
		case "month":
			return MONTH;
		case "year":
			return YEAR;
		default:
			{
				try {
					return Long.valueOf(attr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 1L;
			}
		}
	}


	public Object getCache() {
		return cache;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.TML;
	}

	public String getDateColumn() {
		return getAttrValue(SetupFieldType.TML_DAT_COL);
	}

	public String getDescriptionColumn() {
		return getAttrValue(SetupFieldType.TML_TIT_COL);
	}

	public String getEndDateColumn() {
		return getAttrValue(SetupFieldType.TML_DAT_END);
	}

	public String getEndHour() {
		return getAttrValue(SetupFieldType.TML_HOUR_END);
	}

	/**
	 * An absent or empty margin falls back to the text "10".
	 */
	public String getEventMargin() {
		if (existsAndNotEmptyAttr(SetupFieldType.TML_EVENT_MARGIN)) {
			return getResolvedAttrValue(SetupFieldType.TML_EVENT_MARGIN);
		}
		return "10";
	}

	public String getGroupColumn() {
		return getAttrValue(SetupFieldType.TML_GROUP_COL);
	}

	/**
	 * The default is 250; px is appended only when missing, so "300" and "300px" both give
	 * "300px".
	 */
	public String getHeight() {
		String h = isForceHeight() ? getAttrValue(SetupFieldType.TML_FORCE_HEIGHT) : "250";
		if (!h.endsWith("px")) {
			h += "px";
		}
		return h;
	}

	/**
	 * Null when TML_LIMIT2 is unset; getMin mirrors this with TML_LIMIT1.
	 */
	public Date getMax() {
		if (existsAndNotEmptyAttr(SetupFieldType.TML_LIMIT2)) {
			return convertStringToDate(getAttrValue(SetupFieldType.TML_LIMIT2));
		} else {
			return null;
		}
	}

	public Date getMin() {
		if (existsAndNotEmptyAttr(SetupFieldType.TML_LIMIT1)) {
			return convertStringToDate(getAttrValue(SetupFieldType.TML_LIMIT1));
		} else {
			return null;
		}
	}

	public String getProgressColumn() {
		return getAttrValue(SetupFieldType.TML_PROGRESS_COL);
	}

	public String getStartHour() {
		return getAttrValue(SetupFieldType.TML_HOUR_INI);
	}

	/**
	 * Dividing by 10 cancels the unit table's factor: "sec" gives 10000 / 10 = 1000. Plain numbers
	 * are divided too, so "500" gives 50, and integer division truncates.
	 */
	public long getstartZoomValue() {
		return (getValueFromAttribute(getAttrValue(SetupFieldType.TML_START_ZOOM)) / 10);
	}

	/**
	 * Trimming removes the leading space when the axis class is absent. Groups hidden alone give
	 * "-hide-groups", axis on top plus hidden groups give "-axis-on-top -hide-groups", and no
	 * flags give "".
	 */
	@Override
	public String getStyleClass() {
		String styleClass = "";
		if (isAxisOnTop()) {
			styleClass += "-axis-on-top";
		}
		if (!isShowGroups()) {
			styleClass += " -hide-groups";
		}
		if (isHideEventLine()) {
			styleClass += " -hideEventLine";
		}
		return styleClass.trim();
	}

	public String getStyleColumn() {
		return getAttrValue(SetupFieldType.TML_STY_COL);
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	public boolean hasDateColumn() {
		return existsAndNotEmptyAttr(SetupFieldType.TML_DAT_COL);
	}

	public boolean hasDescriptionColumn() {
		return existsAndNotEmptyAttr(SetupFieldType.TML_TIT_COL);
	}

	/**
	 * Flags here and below match "Yes" case-insensitively, so an unset or other value reads as
	 * false; some read the resolved value instead of the raw one.
	 */
	public boolean isAdjustEvents() {
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_ADJUST_EVENTS));
	}

	public boolean isAutoSort() {
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_AUTO_SORT));
	}

	public boolean isAxisOnTop() {
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_AXIS_ON_TOP));
	}

	public boolean isEditable() {
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_EDITABLE));
	}

	public boolean isForceHeight() {
		return existsAndNotEmptyAttr(SetupFieldType.TML_FORCE_HEIGHT);
	}

	public boolean isGroupsOnRight() {
		return "Right".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_GROUPS_POS));
	}

	public boolean isHideEventLine() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_HIDE_EVENT_LINE));
	}

	public boolean isHideTimeLabels() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_HIDE_TIME_LABELS));
	}

	public boolean isInlineEvents() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_INLINE_EVENTS));
	}

	/**
	 * Inverted: dragging stays allowed unless disabling is set to "Yes"; isZoomEnabled works the
	 * same way.
	 */
	public boolean isMoveable() {
		return !"Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_DISABLE_DRAG));
	}

	public boolean isProgressCol() {
		return existsAndNotEmptyAttr(SetupFieldType.TML_PROGRESS_COL);
	}

	public boolean isSelectable() {
		return !getDynamisms().isEmpty();
	}

	/**
	 * Absent or empty means show; once set, only "Yes" shows groups, so "No" hides them.
	 */
	public boolean isShowGroups() {
		return !existsAndNotEmptyAttr(SetupFieldType.TML_SHOW_GROUPS) || "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_SHOW_GROUPS));
	}

	public boolean isShowNavigation() {
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_SHOW_NAVIGATION));
	}

	public boolean isStartZoom() {
		return existsAndNotEmptyAttr(SetupFieldType.TML_START_ZOOM);
	}

	public boolean isZoomEnabled() {
		return !"Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_DISABLE_ZOOM));
	}


	public void setCache(Object cache) {
		this.cache = cache;
	}

	/**
	 * Falls back to 10 when unset; an unparsable value yields 1 through the numeric fallback.
	 */
	public Long getZoomMin() {
		if (existsAndNotEmptyAttr(SetupFieldType.TML_ZOOM_MIN)) {
			return getValueFromAttribute(getAttrValue(SetupFieldType.TML_ZOOM_MIN));
		} else {
			return DEFAULT_ZOOM_MIN;
		}
	}

	public Long getZoomMax() {
		if (existsAndNotEmptyAttr(SetupFieldType.TML_ZOOM_MAX)) {
			return getValueFromAttribute(getAttrValue(SetupFieldType.TML_ZOOM_MAX));
		} else {
			return DEFAULT_ZOOM_MAX;
		}
	}

	public boolean isAutoclear() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_AUTOCLEAR));
	}
}
