/*
 * Binds a calendar component's fixed key to its table data and its display config. The constructor
 * creates the config through setConfig, so it is non-null until it is replaced. Data stays null
 * until setData is called.
 */
package com.telbetix.ketchup.dto.comp.calendar;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;

public class KetchupCalendarDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String key;
	private KetchupTableDTO data;
	private KetchupCalendarConfigDTO config;

	public KetchupCalendarDTO(final String key) {
		super();
		this.key = key;
		setConfig(new KetchupCalendarConfigDTO());
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public void setData(final KetchupTableDTO data) {
		this.data = data;
	}

	public KetchupCalendarConfigDTO getConfig() {
		return config;
	}

	public void setConfig(final KetchupCalendarConfigDTO ketchupCalendarConfigDTO) {
		config = ketchupCalendarConfigDTO;
	}

	public String getKey() {
		return key;
	}
}
