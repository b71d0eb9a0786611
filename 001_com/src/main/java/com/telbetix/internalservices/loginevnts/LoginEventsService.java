/*
 * Turns the injected list of login events into a table for the caller. The column map is built
 * first, and then each event becomes one row. Both use the same three keys, in the same order. An
 * empty list gives a table with the three columns and no rows.
 */
package com.telbetix.internalservices.loginevnts;

import com.telbetix.comp.login.listener.LoginEvent;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.io.Serializable;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

@ServiceDescription(value = "Informazioni sugli utenti loggati in Web.UP")
@Service("JB_00_02")
public class LoginEventsService implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String ID = "ID";
	private static final String TIME_STAMP = "TIME_STAMP";
	private static final String USER_NAME = "USER_NAME";

	/**
	 * Injected, and replaceable through the package-private setter. Every read goes through
	 * getEntries, so a replaced list is the one used.
	 */
	@Inject
	private List<LoginEvent> entries;

	@FunctionDescription(value = "Ritorna l'elenco degli utenti loggati")
	@Function
	public TelbetixTable getTelbetixTable(FUN fun) {
		TelbetixTable telbetixTable = new TelbetixTableImpl();
		telbetixTable.getColumnsMap().putAll(createColumnsMap());
		getEntries().forEach(v -> telbetixTable.addRow(toRow(v)));
		return telbetixTable;
	}

	/**
	 * LinkedHashMap keeps the columns in insertion order (ID, then TIME_STAMP, then USER_NAME).
	 * Each column's key and display text are the same constant.
	 */
	private Map<String, Column> createColumnsMap() {
		Map<String, Column> map = new LinkedHashMap<>();
		Column id = new Column(ID);
		id.setText(ID);
		map.put(ID, id);
		Column timeStamp = new Column(TIME_STAMP);
		timeStamp.setText(TIME_STAMP);
		map.put(TIME_STAMP, timeStamp);
		Column userName = new Column(USER_NAME);
		userName.setText(USER_NAME);
		map.put(USER_NAME, userName);
		return map;
	}

	/**
	 * Row keys must match the column keys built in createColumnsMap, or the cell values will not
	 * line up with the columns.
	 */
	private Row toRow(LoginEvent v) {
		// A new formatter is built for each row. It uses the SHORT style in the Italian locale and
		// the server's default time zone, so the same event displays differently on hosts with
		// other zones.
		DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).withLocale(Locale.ITALY)
				.withZone(ZoneId.systemDefault());
		Map<String, TelbetixObject> map = new LinkedHashMap<>();
		// Each value is prefixed with ";;" before it is wrapped as a TelbetixObject.
		map.put(ID, new TelbetixObject(";;" + v.getId()));
		// The timestamp is read as seconds since the epoch. For example, a value of 60 formats as
		// one minute past the epoch in the server's zone.
		map.put(TIME_STAMP, new TelbetixObject(";;" + formatter.format(Instant.ofEpochSecond(v.getTimestamp()))));
		map.put(USER_NAME, new TelbetixObject(";;" + v.getUser()));
		return new Row(map);
	}

	/**
	 * @return the entries
	 */
	List<LoginEvent> getEntries() {
		return entries;
	}

	/**
	 * @param entries the entries to set
	 */
	void setEntries(List<LoginEvent> entries) {
		this.entries = entries;
	}
}
