package it.zenviro.comp.graph;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Computations on chart data: axis range, ticks and grid lines, label positions, value formats.
 */
public final class GraphUtil {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private GraphUtil() {
	}

	/**
	 * Recomputes the axis range of the graph from all its rows.
	 */
	public static void calculateMaxAndMin(Graph g) {
		// Reset first so the range reflects only the current rows, not those of an earlier load.
		g.resetMaxAndMin();
		UITelbetixTable t = g.getData();
		if (t == null) {
			return;
		}
		for (Row row : t.getRows()) {
			// With both DateAxis and TimeAxis set, those two columns replace the axis columns as
			// the source of the range.
			if (g.hasTimelineOnMultipleAxes()) {
				g.updateMaxAndMinOnMultipleAxis(getObjectFromRow(g, row, SetupFieldType.EXA_DATE_AXIS),
						getObjectFromRow(g, row, SetupFieldType.EXA_TIME_AXIS));
			} else {
				for (Column c : g.getAxes()) {
					g.updateMaxAndMin(Graph.object(row, c.getCode()));
				}
			}
		}
	}

	/**
	 * With an X tick interval (XTickInterval: a number, or minutes for a time axis), sets the grid
	 * lines of the horizontal axis to the number of intervals in the axis range.
	 */
	public static void calculateHTickInterval(Graph g, ChartAxis axis) {
		BigDecimal interval = number(g.getResolvedAttrValue(SetupFieldType.EXA_X_TICK_INTERVAL));
		Object min = g.getMinAxisValue(), max = g.getMaxAxisValue();
		// A zero or negative interval is ignored, and so is a range with no values.
		if (interval == null || interval.signum() <= 0 || min == null || max == null) {
			return;
		}
		BigDecimal span = span(min, max);
		if (span != null) {
			// The ceiling is taken, then one line is added. A range of 0-95 with interval 10 gives
			// 10 intervals and 11 lines; 08:00-10:30 with 30 minutes gives 5 intervals and 6
			// lines.
			axis.setGridlines(new ChartAxis.Gridlines(span.divide(interval, 0, java.math.RoundingMode.CEILING).intValue() + 1));
		}
	}

	/**
	 * With an X tick interval on a numeric axis, the ticks from the minimum to the maximum.
	 */
	public static void calculateHTicks(Graph g, ChartAxis axis) {
		Object min = g.getMinAxisValue(), max = g.getMaxAxisValue();
		// Date and time ranges get no ticks here. With no interval, ticks() returns null, which
		// clears any earlier ticks.
		if (min instanceof BigDecimal && max instanceof BigDecimal) {
			axis.setTicks(ticks((BigDecimal) min, (BigDecimal) max,
					number(g.getResolvedAttrValue(SetupFieldType.EXA_X_TICK_INTERVAL))));
		}
	}

	/**
	 * With a tick interval (TickInterval), the ticks of the value axis from the smallest to the
	 * largest series value (from YMin/YMax when given).
	 */
	public static void calculateVTicks(Graph g, ChartAxis axis) {
		BigDecimal interval = number(g.getResolvedAttrValue(SetupFieldType.EXA_TICK_INTERVAL));
		UITelbetixTable t = g.getData();
		if (interval == null || interval.signum() <= 0 || t == null) {
			return;
		}
		// YMin and YMax from the setup take precedence over the data.
		BigDecimal min = number(g.getAxesYMin()), max = number(g.getAxisYMax());
		if (min == null || max == null) {
			BigDecimal lo = null, hi = null;
			for (Row row : t.getRows()) {
				for (Column c : g.getSeriesColumns()) {
					TelbetixObject so = Graph.object(row, c.getCode());
					BigDecimal v = so != null && so.isNumber() ? so.asNumber() : null;
					if (v != null) {
						lo = lo == null || v.compareTo(lo) < 0 ? v : lo;
						hi = hi == null || v.compareTo(hi) > 0 ? v : hi;
					}
				}
			}
			// The minimum is 0 unless the data go below it: values 3..40 give 0, while values
			// -5..40 give -5.
			min = min == null ? (lo == null || lo.signum() > 0 ? BigDecimal.ZERO : lo) : min;
			max = max == null ? hi : max;
		}
		// With no numeric values and no YMax, nothing is set.
		if (max != null) {
			axis.setTicks(ticks(min, max, interval));
		}
	}

	/**
	 * The label position of each axis: "out" for every Y axis used by the series when they are
	 * spread on more axes, otherwise the axis' own position if set; empty when there is nothing to
	 * say.
	 */
	public static List<String> calculateVTextPosition(Graph g, ChartAxis axis) {
		List<String> l = new ArrayList<>();
		if (g.hasYAxes()) {
			for (int i = 0; i < g.getUsedYAxes().size(); i++) {
				// One entry per distinct Y axis used; the axis' own position, when set, is
				// repeated for each.
				l.add(axis.getTextPosition() != null ? axis.getTextPosition() : "out");
			}
		} else if (axis.getTextPosition() != null) {
			l.add(axis.getTextPosition());
		}
		return l;
	}

	/**
	 * A deep copy made by serialization.
	 */
	public static Serializable cloneSerializable(Serializable o) {
		// Transient fields come back as null in the copy. Any failure, including a field that is
		// not serializable, becomes an IllegalStateException.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
				out.writeObject(o);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()))) {
				return (Serializable) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot copy " + o.getClass().getName(), e);
		}
	}

	public static String formatDateValue(LocalDate d) {
		return d == null ? null : d.format(DATE);
	}

	public static String formatTimeValue(LocalTime t) {
		return t == null ? null : t.format(TIME);
	}

	public static String formatDateTimeValue(LocalDateTime dt) {
		return dt == null ? null : dt.format(DATE_TIME);
	}

	/**
	 * The object of the row in the column named by the given setup field (e.g. EXA DateAxis); null
	 * when the field is unset or the row lacks the column.
	 */
	public static TelbetixObject getObjectFromRow(Graph g, Row row, SetupFieldType field) {
		if (!g.existsAndNotEmptyAttr(field)) {
			return null;
		}
		// The column name is trimmed, so " COL " in the setup finds COL.
		return Graph.object(row, g.getResolvedAttrValue(field).trim());
	}

	private static BigDecimal number(String s) {
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		try {
			// A comma is read as the decimal point, so "2,5" gives 2.5. "1.000,5" becomes
			// "1.000.5" and gives null.
			return new BigDecimal(s.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The extent of the range: numbers as they are, times and moments in minutes.
	 */
	private static BigDecimal span(Object min, Object max) {
		if (min instanceof BigDecimal && max instanceof BigDecimal) {
			return ((BigDecimal) max).subtract((BigDecimal) min);
		}
		if (min instanceof LocalDateTime && max instanceof LocalDateTime) {
			// Whole minutes; the seconds are dropped.
			return BigDecimal.valueOf(Duration.between((LocalDateTime) min, (LocalDateTime) max).toMinutes());
		}
		if (min instanceof LocalTime && max instanceof LocalTime) {
			return BigDecimal.valueOf(Duration.between((LocalTime) min, (LocalTime) max).toMinutes());
		}
		return null;
	}

	private static BigDecimal[] ticks(BigDecimal min, BigDecimal max, BigDecimal interval) {
		// Also null when max is below min.
		if (interval == null || interval.signum() <= 0 || max.compareTo(min) < 0) {
			return null;
		}
		List<BigDecimal> l = new ArrayList<>();
		// The loop yields at most 1000 values, plus the one appended below.
		for (BigDecimal v = min; v.compareTo(max) <= 0 && l.size() < 1000; v = v.add(interval)) {
			l.add(v);
		}
		// When the last step falls short of max, one more tick is added past it: 0..95 by 10 gives
		// 0, 10, ..., 90, 100.
		if (l.get(l.size() - 1).compareTo(max) < 0) {
			l.add(l.get(l.size() - 1).add(interval));
		}
		return l.toArray(new BigDecimal[0]);
	}
}
