/*
 * Turns a Gantt component into JavaScript by merging a classpath Velocity template with a context
 * that holds the table, the component and a list of prebuilt row literals. getRows builds one
 * array literal per table row: id, description, group, start and end Date, progress and
 * dependencies. It resolves the date, description and progress columns from the component's
 * settings. When a setting is absent it uses the first visible column of the matching kind.
 */
package com.telbetix.util;

import it.zenviro.comp.gantt.Gantt;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;

/**
 * Classe di utilit√† per la gestione della trasformazione di un componente Gantt
 * in codice Javascript.
 */
public class TelbetixToGanttUtils {

	/**
	 * Month values come from Calendar and are zero-based, which matches the month argument of
	 * JavaScript's Date constructor; the seventh slot is always null.
	 */
	private static final String ROW_PATTERN = "[\"%s\", \"%s\", %s, new Date(%d, %d, %d, %d, %d, %d), new Date(%d, %d, %d, %d, %d, %d), null, %d, %s]";

	/**
	 * Converte il componente Gantt in codice Javascript
	 * 
	 * @param t
	 *            il componente da convertire
	 * @return il codice Javascript
	 * @throws Exception
	 *             in caso di errori
	 */
	public static String ganttToJavascript(Gantt t) throws Exception {
		// With no component, no table or no rows, the caller gets null rather than an empty
		// script.
		if (t == null || t.getData() == null || t.getData().getRows().isEmpty())
			return null;

		VelocityEngine ve = new VelocityEngine();
		Properties props = new Properties();
		props.put("resource.loader", "class");
		props.put("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		ve.init(props);
		Template template = ve.getTemplate("/com/telbetix/util/gantt.vm", StandardCharsets.UTF_8.name());
		// The context is seeded from the Gantt's table, then the component and rows are added
		// under the names the template reads.
		TelbetixVelocityContext context = TelbetixVelocityContext.createTelbetixTableVelocityContext(t.getData());
		context.put("comp", t);
		context.put("rows", getRows(t));
		StringWriter sw = new StringWriter();
		template.merge(context, sw);
		return sw.toString();
	}

	private static List<String> getRows(Gantt t) {
		List<String> rows = new ArrayList<>();
		String dateColumn = t.getDateColumn();
		if (dateColumn == null) {
			// Falls back to the first visible date column.
			Column col = t.getData().getVisibleColumns().stream().filter(c -> c.isDate()).findFirst().orElse(null);
			if (col != null)
				dateColumn = col.getCode();
		}
		String descrColumn = t.getDescriptionColumn();
		if (descrColumn == null) {
			Column col = t.getData().getVisibleColumns().stream().filter(c -> c.getColumnObject().isText()).findFirst()
					.orElse(null);
			if (col != null)
				descrColumn = col.getCode();
		}
		// Without both a date and a description column, an empty list goes to the template.
		if (dateColumn == null || descrColumn == null)
			return rows;
		String startHourColumn = t.getStartHour();
		String endDateColumn = t.getEndDateColumn();
		String endHourColumn = t.getEndHour();
		String eventKey = t.getEventKeyColumn();
		String eventDep = t.getEventDependencies();
		String grpCol = t.getGroupColumn();
		String id;
		Date startDate;
		LocalTime lt;
		String dependencies;
		String group;
		// One Calendar in the default time zone is reused; each setTime replaces the previous
		// row's date.
		Calendar cal = Calendar.getInstance();
		int startYear;
		int endYear;
		int startMonth;
		int endMonth;
		int startDay;
		int endDay;
		int startHour;
		int endHour;
		int startMinute;
		int endMinute;
		int startSecond;
		int endSecond;
		for (Map<String, TelbetixObject> row : t.getData().getRows()) {
			// Uses the configured key column when there is one, otherwise the row's "rowKey"
			// entry.
			if (eventKey != null)
				id = row.get(eventKey).getCodice();
			else
				id = row.get("rowKey").getCodice();
			startDate = row.get(dateColumn).asDate();
			cal.setTime(startDate);
			startYear = cal.get(Calendar.YEAR);
			startMonth = cal.get(Calendar.MONTH);
			startDay = cal.get(Calendar.DAY_OF_MONTH);
			if (startHourColumn != null) {
				lt = row.get(startHourColumn).asLocalTime();
				startHour = lt.getHour();
				startMinute = lt.getMinute();
				startSecond = lt.getSecond();
			} else
				startHour = startMinute = startSecond = 0;
			// The end date is read only when the column is configured and the row has a value for
			// it.
			if (endDateColumn != null && row.get(endDateColumn) != null) {
				cal.setTime(row.get(endDateColumn).asDate());
				endYear = cal.get(Calendar.YEAR);
				endMonth = cal.get(Calendar.MONTH);
				endDay = cal.get(Calendar.DAY_OF_MONTH);
			} else {
				endYear = startYear;
				endMonth = startMonth;
				// Defaults to the next day; for a start on 31 January this gives day 32, which
				// JavaScript's Date rolls over to 1 February.
				endDay = startDay + 1;
			}
			if (endHourColumn != null) {
				lt = row.get(endHourColumn).asLocalTime();
				endHour = lt.getHour();
				endMinute = lt.getMinute();
				endSecond = lt.getSecond();
			} else
				endHour = endMinute = endSecond = 0;
			int progress = getProgress(t, row);
			// Dependencies need a key column as well as a dependency column; they are emitted as a
			// quoted, escaped string or left as null.
			if (eventKey != null && eventDep != null)
				dependencies = "'" + StringEscapeUtils.escapeJavaScript(row.get(eventDep).getCodice()) + "'";
			else
				dependencies = null;
			// Either a quoted string or the text "null", so the %s slot prints a JavaScript
			// literal.
			group = getGrouping(grpCol, row);
			rows.add(String.format(ROW_PATTERN, StringEscapeUtils.escapeJavaScript(id),
					StringEscapeUtils.escapeJavaScript(row.get(descrColumn).getCodice()), group, startYear, startMonth,
					startDay, startHour, startMinute, startSecond, endYear, endMonth, endDay, endHour, endMinute,
					endSecond, progress, dependencies));

		}
		return rows;
	}

	private static String getGrouping(String grpCol, Map<String, TelbetixObject> row) {
		if (grpCol != null)
			return "'" + StringEscapeUtils.escapeJavaScript(row.get(grpCol).getCodice()) + "'";
		// The text "null" becomes a JavaScript null in the row literal.
		return "null";
	}

	/**
	 * The progress column is resolved again for every row; it falls back to the first visible
	 * progress-bar column.
	 */
	private static int getProgress(Gantt t, Map<String, TelbetixObject> row) {
		String progressCol = t.getProgressColumn();
		if (progressCol == null) {
			Column col = t.getData().getVisibleColumns().stream().filter(c -> c.getColumnObject().isProgressBar())
					.findFirst().orElse(null);
			if (col != null)
				progressCol = col.getCode();
		}
		if (progressCol != null)
			return row.get(progressCol).asNumber().intValue();
		// Rows with no progress column report 0.
		return 0;
	}

}
