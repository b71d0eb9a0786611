/*
 * Builds JavaScript array literals, one per chart row of a Graph. Each array starts with the axis
 * values and is followed by the series values. While reading the axes it updates the graph's max
 * and min, so the graph's ranges are only valid after extractRows has run. Dates and times become
 * "new Date(millis)" built by fromObjToCalendar. Candlestick charts reorder their four series, and
 * showMarks appends each value's code as a quoted label.
 */
package com.telbetix.util;

import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphType;
import it.zenviro.comp.graph.GraphUtil;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang.StringEscapeUtils;

public class TelbetixToJavascriptUtils {
	
	public static List<String> extractRows(Graph g, List<Column> series) {
		List<String> rows = new ArrayList<>(); 
		g.getData().getRows().forEach(row -> {
			StringBuilder sb = new StringBuilder("[");
			// In single-timeline mode each axis column is written by type. In multi-axis mode one
			// Date is built from the date axis object and the time axis object.
			if(!g.hasTimelineOnMultipleAxes()) {
				boolean success = true;
				for(Column c : g.getAxes()) {
					TelbetixObject so = row.get(c.getCode()).getTelbetixObject();
					if(c.isDate() || c.isTimestamp()) {
						// rows without a valid date are skipped
						if(so == null || so.asDate() == null){
							success = false;
							break;
						}
						sb.append(formatDateValue(so, null));
					}
					else if(c.isTime()) {
						sb.append(formatDateValue(null,so));
					}
					else if(c.isNumber()) {
						// The English locale makes the decimal separator a dot, as JavaScript
						// requires.
						sb.append(new TelbetixObjectFormatter().format(so,Locale.ENGLISH));	
					}
					else {
						// The object's text is preferred, with its code used when the text is
						// null.
						String objAsString= (null==so.getTesto())?so.getCodice():so.getTesto();
						sb.append("'").append(StringEscapeUtils.escapeJavaScript(objAsString)).append("'");
					}
					g.updateMaxAndMin(so);
				}
				// This return leaves the lambda for the current row only, so a row with a bad date
				// is left out of the result.
				if(!success)
					return;
			}else {
				TelbetixObject dateAxisObj=GraphUtil.getObjectFromRow(g, row, SetupFieldType.EXA_DATE_AXIS);
				TelbetixObject timeAxisObj=GraphUtil.getObjectFromRow(g, row, SetupFieldType.EXA_TIME_AXIS);
				String axisValue = formatDateValue(dateAxisObj,timeAxisObj);
				sb.append(axisValue);
				g.updateMaxAndMinOnMultipleAxis(dateAxisObj, timeAxisObj);
			}
			
			// candlestick series are written in the order low, open, close, high
			if(isCandlestick(g) && series.size() == 4) {
				Column low = series.get(2);
				TelbetixObject so = row.get(low.getCode()).getTelbetixObject();
				sb.append(appendTelbetixObjectAsNumber(so,g));
				Column open = series.get(0);
				so = row.get(open.getCode()).getTelbetixObject();
				sb.append(appendTelbetixObjectAsNumber(so,g));
				Column close = series.get(3);
				so = row.get(close.getCode()).getTelbetixObject();
				sb.append(appendTelbetixObjectAsNumber(so,g));
				Column high = series.get(1);
				so = row.get(high.getCode()).getTelbetixObject();
				sb.append(appendTelbetixObjectAsNumber(so,g));
			}
			else {
				series.forEach(c -> {
					TelbetixObject so = row.get(c.getCode()).getTelbetixObject();
					if(c.isDate())
						sb.append(", ").append(formatDateValue(so,null));
					else if(c.isTime())
						sb.append(", ").append(formatDateValue(null,so));
					else if(c.isTextObj())
						sb.append(", '").append(StringEscapeUtils.escapeJavaScript(so.getCodice())).append("'");
					else
						sb.append(", ").append(so.asNumber()).append("");
					// A null showMarks counts as false. When it is true, each value is followed by
					// its code as a quoted label.
					if(Optional.ofNullable(g.getShowMarks()).orElse(false)) {
						sb.append(", '").append(StringEscapeUtils.escapeJavaScript(so.getCodice())).append("'");
					}
				});
			}
			sb.append("]");
			rows.add(sb.toString());
		});
		return rows;
	}
	
	private static String formatDateValue(TelbetixObject dateAxisObj,TelbetixObject timeAxisObj) {
		// Epoch milliseconds give the browser an exact instant, with no date string to parse.
		return "new Date(" + fromObjToCalendar(dateAxisObj,timeAxisObj).getTimeInMillis() + ")";
	}
	
	/**
	 * The calendar starts at the current time. Without a date object the current date is used, and
	 * without a time the current time of day stays. Milliseconds are never reset.
	 */
	private static Calendar fromObjToCalendar(TelbetixObject dateAxisObj, TelbetixObject timeAxisObj) {
		Calendar cal = Calendar.getInstance();
		if(dateAxisObj!=null)
			cal.setTime(dateAxisObj.asDate());
		if(timeAxisObj!=null) {
			LocalTime lt = timeAxisObj.asLocalTime();
			if (null!=lt) {
				cal.set(Calendar.HOUR_OF_DAY, lt.getHour());
				cal.set(Calendar.MINUTE, lt.getMinute());
				cal.set(Calendar.SECOND, lt.getSecond());
			}
		}	
		return cal;
	}

	/**
	 * Only a chart with a single graph type whose main type is OHLC or CANDLESTICK counts.
	 */
	static boolean isCandlestick(Graph g) {
		if(g.getGraphTypes().size() > 1)
			return false;
		return GraphType.OHLC.equals(g.getMainGraphType()) || GraphType.CANDLESTICK.equals(g.getMainGraphType());
	}
	
	private static StringBuilder appendTelbetixObjectAsNumber(TelbetixObject so, Graph g) {
		// The leading comma has no space, unlike the ", " used for ordinary series.
		StringBuilder sb=new StringBuilder(",").append(so.asNumber()).append("");
		if(Optional.ofNullable(g.getShowMarks()).orElse(false)) {
			sb.append(", '").append(StringEscapeUtils.escapeJavaScript(so.getCodice())).append("'");
		}
		return sb;
	}
}
