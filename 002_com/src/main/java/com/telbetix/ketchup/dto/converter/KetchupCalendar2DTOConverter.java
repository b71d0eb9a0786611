/*
 * Builds a calendar DTO. The injected table converter produces the table data, and getConfig
 * derives navigation, start date, view type and drag settings. Up to four named columns are then
 * swapped in place for calendar columns tagged date, descr, start and end. The swaps need the
 * table data set first, since setColumnOption searches it.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.calendar.KetchupCalendarColumnDTO;
import com.telbetix.ketchup.dto.comp.calendar.KetchupCalendarConfigDTO;
import com.telbetix.ketchup.dto.comp.calendar.KetchupCalendarDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import it.zenviro.comp.cal.Calendar;

import java.text.SimpleDateFormat;
import java.util.stream.IntStream;

import javax.inject.Inject;

public class KetchupCalendar2DTOConverter {

	@Inject
	KupTable2DTOConverter tableConverter;
	
	/**
	 * Maps the calendar's integer view codes 0 to 3 to view names; name() is the string placed in
	 * the config.
	 */
	public enum view_type {
		dayGridMonth(0),
		timeGridWeek(1),
		timeGridDay(2),
		listMonth(3);
		
		private int componentViewType;
		
		private view_type(int componentViewType) {
			this.componentViewType = componentViewType;
		}
		
		public int getComponentViewType() {
			return this.componentViewType;
		}
		
		/**
		 * Linear scan over the constants; an unknown code returns null. For example, 2 gives
		 * timeGridDay and 7 gives null.
		 */
		public static view_type getViewType(int componentViewType) {
			for (view_type vt : view_type.values()) {
				if (componentViewType == vt.getComponentViewType()) {
					return vt;
				}
			}
			
			return null;
		}
	}
	
	public KetchupCalendarDTO convert(Calendar cal, KetchupOptions options) {
		KetchupCalendarDTO calendarDTO = new KetchupCalendarDTO(cal.getKey());
		
		KetchupTableDTO tableDTO = tableConverter.convert(cal, null, null, options);
		calendarDTO.setData(tableDTO);
		
		calendarDTO.setConfig(getConfig(cal));
		
		setColumnOption(calendarDTO, cal.getCurrentDateColumn(), KetchupCalendarColumnDTO.CalendarOption.date);
		setColumnOption(calendarDTO, cal.getCurrentTitleColumn(), KetchupCalendarColumnDTO.CalendarOption.descr);
		setColumnOption(calendarDTO, cal.getFromHour(), KetchupCalendarColumnDTO.CalendarOption.start);
		setColumnOption(calendarDTO, cal.getToHour(), KetchupCalendarColumnDTO.CalendarOption.end);
				
		return calendarDTO;
	}
	
	/**
	 * Replaces the first column whose name equals colName; a null name or no match leaves the
	 * columns unchanged. Every column name must be non-null, since equals is called on it. If two
	 * options name the same column, the later call receives the column already replaced by the
	 * earlier one.
	 */
	private void setColumnOption(KetchupCalendarDTO calendarDTO, String colName, KetchupCalendarColumnDTO.CalendarOption option) {
		if (colName != null) {
			int colIndex = IntStream.range(0, calendarDTO.getData().getColumns().size())
					.filter(i -> calendarDTO.getData().getColumns().get(i).getName().equals(colName)).findFirst().orElse(-1);
			if (colIndex >= 0) {
				KetchupCalendarColumnDTO colDto = KetchupCalendarColumnDTO.getInstance(calendarDTO.getData().getColumns().get(colIndex), option);
				calendarDTO.getData().getColumns().set(colIndex, colDto);
			}
		}
	}

	private KetchupCalendarConfigDTO getConfig(Calendar cal) {
		KetchupCalendarConfigDTO configDTO = new KetchupCalendarConfigDTO();
		
		if (cal.isShowNavigation()) {
			configDTO.setHideNavigation(false);
		} else {
			configDTO.setHideNavigation(true);
		}
		
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
		// formats in the JVM's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String initialDate = format.format(cal.getInitialDate());
		configDTO.setCurrentDate(initialDate);
		
		view_type viewType = view_type.getViewType(cal.getCurrentViewType());
		// Unknown view codes fall back to dayGridMonth.
		configDTO.setViewType(viewType == null ? view_type.dayGridMonth.name() : viewType.name());
		
		configDTO.setEditableEvents(cal.isDraggable());
		
		return configDTO;
	}
}
