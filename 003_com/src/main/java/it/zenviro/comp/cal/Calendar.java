/*
 * Models a calendar data component that maps setup attributes to the names of the data columns
 * holding each event's date, start and end hour, title, icon and style. Each of those getters
 * returns null when its attribute is absent or empty. The "ShowAsWeek" attribute selects the view
 * mode, which is then turned into a view name. The "Drag" and "ShowNavigation" flags match "Yes"
 * ignoring case. Events, the initial date, the time zone and an untyped cache live in fields that
 * callers fill through setters.
 */
package it.zenviro.comp.cal;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Transformed Calendar component
 * 
 */
public class Calendar extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;
	private static final String INITIAL_DATE = "InitialDate";
	/**
	 * WEEK and MONTH are the two values getViewType returns and getPfView switches on.
	 */
	public static final int WEEK=1;
	public static final int MONTH=0;
	
	private List<TelbetixCalendarEvent> events;

	private Date initialDate;
	/**
	 * Defaults to the JVM default time zone, read when the instance is created.
	 */
	private TimeZone timeZone = TimeZone.getDefault();
	private Object cache;
        
	public Object getCache() {
		return cache;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.CAL;
	}

	public String getDateColumn() {
		// esiste un attributo per definire la data ?
		if (existsAndNotEmptyAttribute("DatCol")) {
			return getResolvedAttributeValue("DatCol");
		}
		return null;
	}

	public List<TelbetixCalendarEvent> getEvents() {
		return events;
	}



	public String getFromHour() {
		// esiste un attributo per definire l'ora di inizio ?
		if (existsAndNotEmptyAttribute("IniCol")) {
			return getResolvedAttributeValue("IniCol");
		}
		return null;
	}

	public String getIconColumn() {
		// esiste un attributo per definire l'icona ?
		if (existsAndNotEmptyAttribute("IcoCol")) {
			return getResolvedAttributeValue("IcoCol");
		}
		return null;
	}

	public Date getInitialDate() {
		return initialDate;
	}

	public String getInitialDateFromSetup(){
		// Unlike hasInitialDate, returns the resolved "InitialDate" text without checking that it
		// exists, so call hasInitialDate first; the initialDate field is set separately through
		// setInitialDate.
		return getResolvedAttributeValue(INITIAL_DATE);
	}
	
	public String getPfView() {
		switch(getViewType()){
		case WEEK:
			return "agendaWeek";
		case MONTH:
		// Any view type other than WEEK falls to the default branch and gives the month view.
		default:
			return "month";
		}
	}

	@Override
	public List<ComponentType> getViewAs(){
		return VIEWAS_TABLE;
	}
	
	public String getStyleColumn() {
		// esiste un attributo per definire lo stile dell'evento
		if (existsAndNotEmptyAttribute("StyCol")) {
			return getResolvedAttributeValue("StyCol");
		}
		return null;
	}

	

	public TimeZone getTimeZone() {
		return timeZone;
	}
	
	
	
	public String getTitleColumn() {
		// esiste un attributo per definire il titolo dell'evento ?
		if (existsAndNotEmptyAttribute("TitCol")) {
			return getResolvedAttributeValue("TitCol");
		}
		return null;
	}
	
	public String getToHour() {
		// esiste un attributo per definire l'ora di fine ?
		if (existsAndNotEmptyAttribute("FinCol")) {
			return getResolvedAttributeValue("FinCol");
		}
		return null;
	}
	
	public int getViewType() {
		if(existsAndNotEmptyAttribute("ShowAsWeek")){
			// Only "yes" in any case selects the week view; any other present value, like absence,
			// means month.
			return getResolvedAttributeValue("ShowAsWeek").equalsIgnoreCase("yes") ? WEEK : MONTH;
		} else {
			return MONTH;
		}
	}

	public boolean hasInitialDate(){
		return existsAndNotEmptyAttribute(INITIAL_DATE);
	}

	public boolean isDraggable() {
		// Dragging stays off unless "Drag" is present and equals "Yes" ignoring case.
		return (existsAndNotEmptyAttribute("Drag") && "Yes".equalsIgnoreCase(getResolvedAttributeValue("Drag")));
				
	}

	public boolean isFromHourToHour() {
		// With no setup the method answers false without consulting the hour attributes.
		if (setup == null)
			return false;
		String daOra = getFromHour();
		String aOra = getToHour();
		// Both "IniCol" and "FinCol" must resolve to non-empty column names; one alone gives
		// false.
		if (daOra != null && !daOra.isEmpty()) {
			if (aOra != null && !aOra.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public boolean isShowNavigation() {
		// Navigation shows by default, and only a present value other than "Yes", e.g. "No", hides
		// it.
		return (!existsAndNotEmptyAttribute("ShowNavigation") || "Yes".equalsIgnoreCase(getResolvedAttributeValue("ShowNavigation")));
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
	}

	public void setTimeZone(TimeZone timezone) {
		this.timeZone = timezone;
	}
}
