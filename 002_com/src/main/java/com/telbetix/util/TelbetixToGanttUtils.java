/*
 * Renders a Gantt component as JavaScript by merging the classpath template gantt.vm with a table
 * context. The context also holds the component, the row literals and a height. getRows turns each
 * data row into a JavaScript array literal through ROW_PATTERN. The date and description columns
 * come from the component, or else from the first visible date column and the first visible text
 * column. Start and end times, grouping, progress and dependencies are then read per row from the
 * optional columns.
 */
package com.telbetix.util;

import it.zenviro.comp.gantt.Gantt;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class TelbetixToGanttUtils {
	
	/**
	 * The fields are: id, description, group (already quoted, or null), start Date, end Date, a
	 * null slot, integer progress and dependencies. Months come from Calendar.MONTH and are
	 * zero-based, which is what the JavaScript Date constructor expects.
	 */
	private static final String ROW_PATTERN =
			"[\"%s\", \"%s\", %s, new Date(%d, %d, %d, %d, %d, %d), " + 
			"new Date(%d, %d, %d, %d, %d, %d), null, %d, %s]";

	public static String ganttToJavascript(Gantt t) throws Exception {
		// The result is null for a missing component, missing data or a table without rows.
		if(t == null || t.getData() == null || t.getData().getRows().isEmpty())
			return null;
		VelocityEngine ve = new VelocityEngine();
		Properties props = new Properties();
		// The template is loaded through the classpath resource loader, so gantt.vm must ship next
		// to this class.
		props.put("resource.loader", "class");
		props.put("class.resource.loader.class", ClasspathResourceLoader.class.getName());
		ve.init(props);
		Template template = ve.getTemplate("/com/telbetix/util/gantt.vm", StandardCharsets.UTF_8.name());
		TelbetixVelocityContext context = TelbetixVelocityContext.createTelbetixTableVelocityContext(t.getData());
		context.put("comp", t);
		context.put("rows", getRows(t));
		// The height is 45 per row with a floor of 300. For example, 10 rows give 450 and 3 rows
		// give 300.
		context.put("height", Math.max(45 * getRows(t).size(), 300));
		
		StringWriter sw = new StringWriter();
		template.merge(context, sw);
		return sw.toString();
	}
	
	private static List<String>  getRows(Gantt t) {
		List<String> rows = new ArrayList<String>();
		
		// Gets mandatory field
		String dateColumn = t.getDateColumn();
		// Without a configured date column, the first visible date column is used.
		if(dateColumn == null) {
			Column col = t.getData().getVisibleColumns()
					.stream()
					.filter(c -> c.isDate())
					.findFirst()
					.orElse(null);
			if(col != null)
				dateColumn = col.getCode();
		}
		String descrColumn = t.getDescriptionColumn();
		if(descrColumn == null) {
			Column col = t.getData().getVisibleColumns()
					.stream()
					.filter(c -> c.getColumnObject().isText())
					.findFirst()
					.orElse(null);
			if(col != null)
				descrColumn = col.getCode();
		}
		// Without both a date column and a description column, no rows are produced and the
		// template gets an empty list.
		if(dateColumn == null || descrColumn == null)
			return rows;

		String startHourColumn = t.getStartHour();
		String endDateColumn = t.getEndDateColumn();
		String endHourColumn = t.getEndHour();
		String eventKey = t.getEventKeyColumn();
		String eventDep = t.getEventDependencies();
		String grpCol = t.getGroupColumn();
		for(Row row : t.getData().getRows()) {
			String id;
			// The id comes from the event key column when one is set, otherwise from the "RowId"
			// cell.
			if(eventKey != null)
				id = StringEscapeUtils.escapeJavaScript(row.get(eventKey).getTelbetixObject().getCodice());
			else
				id = StringEscapeUtils.escapeJavaScript(row.get("RowId").getTelbetixObject().getCodice());
			Date startDate = row.get(dateColumn).getTelbetixObject().asDate();
			Calendar cal = Calendar.getInstance();
			cal.setTime(startDate);
			int startYear = cal.get(Calendar.YEAR);
			int startMonth = cal.get(Calendar.MONTH);
			int startDay = cal.get(Calendar.DAY_OF_MONTH);
			int startHour, startMinute, startSecond, endYear, endMonth, endDay, endHour, endMinute, endSecond;
			// Without a start hour column, the start is midnight of the start date.
			if(startHourColumn != null) {
				LocalTime lt = row.get(startHourColumn).getTelbetixObject().asLocalTime();
				startHour = lt.getHour();
				startMinute = lt.getMinute();
				startSecond = lt.getSecond();
			}
			else
				startHour = startMinute = startSecond = 0;
			
			// For example, a start on day 14 with no end date gives an end on day 15 of the same
			// month and year.
			if(endDateColumn == null || row.get(endDateColumn) == null) {// if is missing endDate, use startDate+1
				endYear = startYear;
				endMonth = startMonth;
				endDay = startDay +1;
			}
			else {
				// The calendar is reused here. Its start fields were already copied into ints, so
				// overwriting it is harmless.
				cal.setTime(row.get(endDateColumn).getTelbetixObject().asDate());
				endYear = cal.get(Calendar.YEAR);
				endMonth = cal.get(Calendar.MONTH);
				endDay = cal.get(Calendar.DAY_OF_MONTH);
			}
			
			if(endHourColumn != null) {
				LocalTime lt = row.get(endHourColumn).getTelbetixObject().asLocalTime();
				endHour = lt.getHour();
				endMinute = lt.getMinute();
				endSecond = lt.getSecond();
			}
			else
				endHour = endMinute = endSecond = 0;
			
			int progress = getProgress(t, row);
			
			String dependencies;
			// Dependencies require both an event key and a dependency column. Otherwise %s writes
			// the literal null.
			if(eventKey != null && eventDep != null) {
				dependencies = "'" + StringEscapeUtils.escapeJavaScript(row.get(eventDep).getTelbetixObject().getCodice()) + "'";
			}
			else
				dependencies = null;
			
			// The group is either a quoted string or the text "null", so it can be inserted into
			// the pattern unquoted.
			String group = getGrouping(grpCol, row);
			
			rows.add(String.format(ROW_PATTERN, 
					id, 
					StringEscapeUtils.escapeJavaScript(row.get(descrColumn).getTelbetixObject().getCodice()), 
					group,
					startYear, startMonth, startDay, startHour, startMinute, startSecond, 
					endYear, endMonth, endDay, endHour, endMinute, endSecond, 
					progress, 
					dependencies));
					
				
		}
		
		return rows;
	}

	private static String getGrouping(String grpCol, Row row) {
		if(grpCol != null)
			return "'" + StringEscapeUtils.escapeJavaScript(row.get(grpCol).getTelbetixObject().getCodice()) + "'";
		return "null";
	}
	
	/**
	 * The progress column is resolved again for every row. It falls back to the first visible
	 * progress bar column.
	 */
	private static int getProgress(Gantt t, Row row) {
		
		String progressCol = t.getProgressColumn();
		if(progressCol == null) {
			Column col = t.getData().getVisibleColumns()
					.stream()
					.filter(c -> c.getColumnObject().isProgressBar())
					.findFirst()
					.orElse(null);
			if(col != null)
				progressCol = col.getCode();
		}
		// intValue truncates, so 42.7 gives 42.
		if(progressCol != null)
			return row.get(progressCol).getTelbetixObject().asNumber().intValue();

		// Without a progress column, every bar shows 0.
		return 0;
	}
}
