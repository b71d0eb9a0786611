/*
 * Extends a table column with the calendar role it fills. getInstance turns a generic column into
 * a calendar column by copying it through a JSON round trip and then setting that role.
 */
package com.telbetix.ketchup.dto.comp.calendar;

import com.telbetix.ketchup.dto.table.KetchupColumnDTO;

import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

public class KetchupCalendarColumnDTO extends KetchupColumnDTO {

	private CalendarOption calendarOption;

	public static enum CalendarOption {
		date, descr, end, icon, image, start, style;
	}

	public CalendarOption getCalendarOption() {
		return calendarOption;
	}

	public void setCalendarOption(final CalendarOption calendarOption) {
		this.calendarOption = calendarOption;
	}

	public static KetchupCalendarColumnDTO getInstance(final KetchupColumnDTO dto,
			final CalendarOption calendarOption) {
		// Clone a generic column to a calendar one
		final Jsonb jsonb = JsonbBuilder.create();
		// The copy holds only the properties JSON-B serializes on the source, so any field it
		// skips is lost. The option set on the next step overrides whatever value the JSON
		// carried.
		final String col = jsonb.toJson(dto);
		final KetchupCalendarColumnDTO dtoCal = jsonb.fromJson(col, KetchupCalendarColumnDTO.class);
		dtoCal.setCalendarOption(calendarOption);
		return dtoCal;
	}

}
