package it.zenviro.comp.graph;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

/**
 * Chart component (CHA, setup EXA) over a table. The setup names the chart types (Typ, several
 * separated by "|" or ";"), the axis columns (Axe) and the series columns (Series); without them
 * the first non-numeric visible column is the axis and the numeric ones are the series. Types and
 * axes are derived lazily and cleared when the setup changes. While the data is converted the
 * component keeps the minimum and maximum axis values met.
 */
public class Graph extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Setup attributes are read through attr(), where an absent or empty attribute reads as null.
	 */
	static final String TYP = "Typ", AXE = "Axe", SERIES = "Series", COLORS = "Colors", HEIGHT = "Height",
			WIDTH = "Width", LEGEND = "Legend", TITLE = "Title", SORT = "Sort", ASP = "Asp", STACKED = "Stacked",
			TREND = "Trendline", GROUP = "Groupdata", Y_AXES = "YAxes", Y_MIN = "YMin", Y_MAX = "YMax",
			SHOW_MARKS = "ShowMarks", RANGES = "Ranges", EXT = "Ext";

	/**
	 * A value range of a group of columns (e.g. for the gauss chart): the columns, and min/max.
	 */
	public static class RangeCriteria implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<String> columns;
		private Range range;

		public List<String> getColumns() {
			return columns;
		}

		public void setColumns(List<String> columns) {
			this.columns = columns;
		}

		public Range getRange() {
			return range;
		}

		public void setRange(Range range) {
			this.range = range;
		}

		@Override
		public String toString() {
			return columns + "=" + range;
		}
	}

	/**
	 * A min/max pair of values, typed by an object (the class of the columns).
	 */
	public static class Range implements Serializable {

		private static final long serialVersionUID = 1L;

		private String min;
		private String max;
		/**
		 * The object of the criteria's first column, or an empty TelbetixObject when the column is
		 * unknown or there is no data.
		 */
		private TelbetixObject telbetixObject;

		public String getMin() {
			return min;
		}

		public void setMin(String min) {
			this.min = min;
		}

		public String getMax() {
			return max;
		}

		public void setMax(String max) {
			this.max = max;
		}

		public TelbetixObject getTelbetixObject() {
			return telbetixObject;
		}

		public void setTelbetixObject(TelbetixObject telbetixObject) {
			this.telbetixObject = telbetixObject;
		}

		@Override
		public String toString() {
			return "(" + min + ";" + max + ")";
		}
	}

	/**
	 * Both lists are derived on first use and then cached; setting either to null forces a new
	 * derivation.
	 */
	private List<GraphType> graphTypes;
	private List<Column> axes;
	/**
	 * Transient, so it is lost on serialization: copies made by GraphUtil.cloneSerializable have
	 * no user data.
	 */
	private transient Object userData;
	/**
	 * A raw Comparable, because the axis may hold LocalDateTime, LocalTime or BigDecimal values.
	 * The first value met fixes the class, and values of another class are then ignored.
	 */
	@SuppressWarnings("rawtypes")
	private Comparable minAxisValue;
	@SuppressWarnings("rawtypes")
	private Comparable maxAxisValue;

	public Graph() {
	}

	public Graph(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.CHA;
	}

	// ---------------------------------------------------------------- types

	/**
	 * The chart types of the Typ attribute, in order; [UNK] when none is set.
	 */
	public List<GraphType> getGraphTypes() {
		if (graphTypes == null) {
			List<GraphType> l = new ArrayList<>();
			String typ = attr(TYP);
			if (typ != null) {
				// Unknown names become UNK instead of being dropped, so "LINE|FOO" gives [LINE,
				// UNK].
				for (String t : typ.split("[|;]")) {
					if (!t.trim().isEmpty()) {
						l.add(GraphType.fromString(t));
					}
				}
			}
			// The list is never empty, so getMainGraphType can always take the first element.
			if (l.isEmpty()) {
				l.add(GraphType.UNK);
			}
			graphTypes = l;
		}
		return graphTypes;
	}

	/**
	 * Null makes the types be read again from the setup.
	 */
	public void setGraphTypes(List<GraphType> graphTypes) {
		this.graphTypes = graphTypes;
	}

	public GraphType getMainGraphType() {
		return getGraphTypes().get(0);
	}

	/**
	 * The Google chart class of the main type.
	 */
	public String getGraphType() {
		return getMainGraphType().getGoogleClass();
	}

	public boolean isCandlestick() {
		// Only a lone CANDLESTICK or OHLC type counts; "CANDLESTICK|LINE" does not.
		return getGraphTypes().size() == 1
				&& (getMainGraphType() == GraphType.CANDLESTICK || getMainGraphType() == GraphType.OHLC);
	}

	// ---------------------------------------------------------------- columns

	/**
	 * The axis columns: those of the Axe attribute found in the data, else the first visible
	 * non-numeric column; empty without data.
	 */
	public List<Column> getAxes() {
		if (axes == null) {
			UITelbetixTable t = getData();
			// This result is not cached, so the axes are derived again once data is present.
			if (t == null) {
				return new ArrayList<>();
			}
			List<Column> l = columnsOf(attr(AXE));
			if (l.isEmpty()) {
				t.getVisibleColumns().stream().filter(c -> !c.isNumber()).findFirst().ifPresent(l::add);
			}
			// Cached even when empty; only setAxes(null) makes the axes be derived again.
			axes = l;
		}
		return axes;
	}

	/**
	 * Null makes the axes be read again from the setup.
	 */
	public void setAxes(List<Column> axes) {
		this.axes = axes;
	}

	/**
	 * The series columns: those of the Series attribute found in the data, else the visible
	 * numeric columns that are not axes.
	 */
	public List<Column> getSeriesColumns() {
		// Unlike the axes, the series are derived again on every call.
		UITelbetixTable t = getData();
		if (t == null) {
			return new ArrayList<>();
		}
		List<Column> l = columnsOf(attr(SERIES));
		if (l.isEmpty()) {
			// Axes are excluded by code, so a numeric column used as an axis never also becomes a
			// series.
			List<String> axisCodes = getAxes().stream().map(Column::getCode).collect(Collectors.toList());
			l = t.getVisibleColumns().stream().filter(c -> c.isNumber() && !axisCodes.contains(c.getCode()))
					.collect(Collectors.toList());
		}
		return l;
	}

	private List<Column> columnsOf(String codes) {
		List<Column> l = new ArrayList<>();
		UITelbetixTable t = getData();
		if (codes != null && t != null) {
			for (String code : codes.split("[|;]")) {
				// Blank codes and codes not found in the data are dropped silently. An Axe made
				// only of unknown codes therefore falls back to the default axis.
				Column c = code.trim().isEmpty() ? null : t.getColumnByName(code.trim());
				if (c != null) {
					l.add(c);
				}
			}
		}
		return l;
	}

	/**
	 * True when the YAxes attribute spreads the series on more Y axes.
	 */
	public boolean hasYAxes() {
		return attr(Y_AXES) != null;
	}

	/**
	 * The Y axis (0-based) of the series at the given position: the matching entry of YAxes
	 * ("0;0;1" puts the third series on the second axis), 0 when missing.
	 */
	public Integer getAxesNumber(int seriesIndex, List<Column> seriesColumns) {
		String y = attr(Y_AXES);
		// Also 0 when the index lies outside the series list, whatever YAxes says.
		if (y == null || seriesIndex < 0 || seriesIndex >= seriesColumns.size()) {
			return 0;
		}
		String[] p = y.split("[|;]");
		// Only plain digit entries count: "-1", "x" or an empty entry put the series on axis 0.
		if (seriesIndex < p.length && p[seriesIndex].trim().matches("\\d+")) {
			return Integer.valueOf(p[seriesIndex].trim());
		}
		return 0;
	}

	/**
	 * The distinct Y axes used by the series, in increasing order.
	 */
	List<Integer> getUsedYAxes() {
		List<Column> s = getSeriesColumns();
		List<Integer> l = new ArrayList<>();
		for (int i = 0; i < s.size(); i++) {
			Integer n = getAxesNumber(i, s);
			if (!l.contains(n)) {
				l.add(n);
			}
		}
		// Natural order, so "1;0;1" gives [0, 1].
		l.sort(null);
		return l;
	}

	public boolean hasTimeOrDateAxis() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_DATE_AXIS) || existsAndNotEmptyAttr(SetupFieldType.EXA_TIME_AXIS);
	}

	/**
	 * True when the date and the time of the axis come from two columns (EXA DateAxis and
	 * TimeAxis).
	 */
	public boolean hasTimelineOnMultipleAxes() {
		return existsAndNotEmptyAttr(SetupFieldType.EXA_DATE_AXIS) && existsAndNotEmptyAttr(SetupFieldType.EXA_TIME_AXIS);
	}

	// ---------------------------------------------------------------- look

	public boolean is3D() {
		return "3D".equalsIgnoreCase(attr(ASP));
	}

	public boolean isStacked() {
		return yes(STACKED);
	}

	public boolean hasTrendLine() {
		return yes(TREND);
	}

	/**
	 * True when rows with the same axis value are summed into one point (the default); "No" keeps
	 * every row.
	 */
	public boolean isGroupData() {
		// Any value other than "No", including none at all, keeps grouping on.
		return !"No".equalsIgnoreCase(attr(GROUP));
	}

	public String getColors() {
		return attr(COLORS);
	}

	/**
	 * The forced height (ForceHeight) or the Height attribute.
	 */
	public String getHeight() {
		String h = getResolvedAttrValue(SetupFieldType.EXA_FORCE_HEIGHT);
		// A blank ForceHeight does not hide Height.
		return h != null && !h.trim().isEmpty() ? h : attr(HEIGHT);
	}

	public String getWidth() {
		String w = getResolvedAttrValue(SetupFieldType.EXA_FORCE_WIDTH);
		return w != null && !w.trim().isEmpty() ? w : attr(WIDTH);
	}

	public String getLegendPosition() {
		return attr(LEGEND);
	}

	public String getGraphTitle() {
		return attr(TITLE);
	}

	/**
	 * "ASC" or "DES" to sort the values; null otherwise.
	 */
	public String getSort() {
		return attr(SORT);
	}

	public String getAxesYMin() {
		return attr(Y_MIN);
	}

	public String getAxisYMax() {
		return attr(Y_MAX);
	}

	/**
	 * Whether values are written on the points; null when the setup does not say.
	 */
	public Boolean getShowMarks() {
		String s = attr(SHOW_MARKS);
		// Any value other than "Yes" means false, not null.
		return s == null ? null : Boolean.valueOf("Yes".equalsIgnoreCase(s));
	}

	/**
	 * An attribute of the chart extension (Ext), named by extension and attribute:
	 * ("FUNNEL", "StartCol") reads "FUNNELStartCol(...)"; "" when absent.
	 */
	public String getExtAttributeByName(String ext, String attribute) {
		return ExtensionsManager.getExtAttributeByName(attr(EXT), ext + attribute);
	}

	/**
	 * The value ranges of the Ranges attribute. Format: column names separated by ";", followed by
	 * "(min;max|min;max...)", groups separated by "|": "COL1;COL2(10;20|21;30)|COL3(a;c)" gives
	 * three criteria. The object of each range has the class of its first column.
	 */
	public List<RangeCriteria> getRanges() {
		List<RangeCriteria> result = new ArrayList<>();
		String str = attr(RANGES);
		if (str == null) {
			return result;
		}
		// Delimiters come back as tokens, so each of ";", "(", "|" and ")" drives the state. The
		// text between delimiters is held in value until the next one arrives.
		StringTokenizer st = new StringTokenizer(str, ";()|", true);
		List<String> columns = new ArrayList<>();
		boolean inRange = false;
		String value = null;
		RangeCriteria current = null;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			switch (token) {
			case ";":
				// Outside parentheses, ";" ends a column name; inside, it ends the minimum. Only
				// the first ";" of a range counts, so "(1;2;3)" gives min 1 and max 3.
				if (!inRange) {
					addColumn(columns, value);
				} else if (current != null && current.getRange().getMin() == null) {
					current.getRange().setMin(value);
				}
				value = null;
				break;
			case "(":
				// The column just before "(" is added, then a criterion is opened over all the
				// columns gathered so far.
				addColumn(columns, value);
				inRange = true;
				current = newCriteria(columns, result);
				value = null;
				break;
			case "|":
				// Inside parentheses, "|" closes one range and opens another on the same columns.
				// Outside them it only separates groups.
				if (inRange && current != null) {
					current.getRange().setMax(value);
					current = newCriteria(columns, result);
				}
				value = null;
				break;
			case ")":
				if (current != null) {
					current.getRange().setMax(value);
				}
				inRange = false;
				current = null;
				// A fresh column list, so the next group does not inherit these columns.
				columns = new ArrayList<>();
				value = null;
				break;
			default:
				// Trimmed, so spaces around names and values are ignored. A token of spaces alone
				// gives "", which addColumn skips.
				value = token.trim();
			}
		}
		return result;
	}

	private static void addColumn(List<String> columns, String value) {
		if (value != null && !value.isEmpty()) {
			columns.add(value);
		}
	}

	private RangeCriteria newCriteria(List<String> columns, List<RangeCriteria> result) {
		RangeCriteria rc = new RangeCriteria();
		// Each criterion gets its own copy of the column list.
		rc.setColumns(new ArrayList<>(columns));
		rc.setRange(new Range());
		Column c = columns.isEmpty() || getData() == null ? null : getData().getColumnByName(columns.get(0));
		rc.getRange().setTelbetixObject(c != null ? c.getColumnObject() : new TelbetixObject());
		result.add(rc);
		return rc;
	}

	// ---------------------------------------------------------------- series

	/**
	 * One series per series column, its values grouped by axis value: numbers are summed, other
	 * values keep the first one met. With no axis every row is its own point, keyed by row
	 * position.
	 */
	public List<GraphChartSeries> extractSeries() {
		List<Column> seriesColumns = getSeriesColumns();
		List<GraphChartSeries> result = new ArrayList<>();
		// One series per series column is created before the data check, so the result size always
		// matches getSeriesColumns().
		for (int i = 0; i < seriesColumns.size(); i++) {
			result.add(new GraphChartSeries());
		}
		UITelbetixTable t = getData();
		if (t == null) {
			return result;
		}
		List<Column> ax = getAxes();
		int n = 0;
		for (Row row : t.getRows()) {
			// The position counts every row, so with no axis each row becomes its own point.
			Object key = axisKey(row, ax, n++);
			for (int i = 0; i < seriesColumns.size(); i++) {
				TelbetixObject so = object(row, seriesColumns.get(i).getCode());
				Map<Object, Object> data = result.get(i).getData();
				Object old = data.get(key);
				// Numbers are summed per key: rows A=5, A=7, B=3 give {A=12, B=3}. A number with
				// no value counts as 0, and a number replaces an earlier non-numeric value.
				if (so != null && so.isNumber()) {
					BigDecimal v = so.asNumber() == null ? BigDecimal.ZERO : so.asNumber();
					data.put(key, old instanceof BigDecimal ? ((BigDecimal) old).add(v) : v);
				} else if (!data.containsKey(key)) {
					data.put(key, so);
				}
			}
		}
		return result;
	}

	private static Object axisKey(Row row, List<Column> ax, int position) {
		if (ax.isEmpty()) {
			return String.valueOf(position);
		}
		if (ax.size() == 1) {
			TelbetixObject so = object(row, ax.get(0).getCode());
			// The object itself is the key, and every row missing the axis cell falls into the ""
			// key.
			return so == null ? "" : so;
		}
		// With several axes the codes are joined by a space: "X" and "Y" give "X Y". A missing
		// code leaves an empty part.
		return ax.stream().map(c -> {
			TelbetixObject so = object(row, c.getCode());
			return so == null || so.getCodice() == null ? "" : so.getCodice();
		}).collect(Collectors.joining(" "));
	}

	static TelbetixObject object(Row row, String code) {
		Cell c = row == null || code == null ? null : row.get(code);
		return c == null ? null : c.getTelbetixObject();
	}

	// ---------------------------------------------------------------- min / max of the axis

	/**
	 * Widens the axis range with the value of an object (a date, time, timestamp or number).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updateMaxAndMin(TelbetixObject so) {
		Comparable v = comparable(so);
		if (v == null) {
			return;
		}
		// The first value sets both bounds. A value of another class, such as a LocalTime after a
		// BigDecimal, never widens them.
		if (minAxisValue == null || (minAxisValue.getClass() == v.getClass() && v.compareTo(minAxisValue) < 0)) {
			minAxisValue = v;
		}
		if (maxAxisValue == null || (maxAxisValue.getClass() == v.getClass() && v.compareTo(maxAxisValue) > 0)) {
			maxAxisValue = v;
		}
	}

	/**
	 * Widens the axis range with the moment made of a date and a time taken from two columns.
	 */
	public void updateMaxAndMinOnMultipleAxis(TelbetixObject dateObj, TelbetixObject timeObj) {
		LocalDate d = dateObj == null ? null : dateObj.asLocalDate();
		LocalTime t = timeObj == null ? null : timeObj.asLocalTime();
		if (d == null && t == null) {
			return;
		}
		// A missing date is taken as today and a missing time as midnight.
		LocalDateTime v = LocalDateTime.of(d == null ? LocalDate.now() : d, t == null ? LocalTime.MIDNIGHT : t);
		// Only widens a range that already holds LocalDateTime values.
		if (minAxisValue == null || (minAxisValue instanceof LocalDateTime && v.isBefore((LocalDateTime) minAxisValue))) {
			minAxisValue = v;
		}
		if (maxAxisValue == null || (maxAxisValue instanceof LocalDateTime && v.isAfter((LocalDateTime) maxAxisValue))) {
			maxAxisValue = v;
		}
	}

	@SuppressWarnings("rawtypes")
	private static Comparable comparable(TelbetixObject so) {
		if (so == null) {
			return null;
		}
		if (so.isTimestamp()) {
			return so.asLocalDatetime();
		}
		if (so.isDate()) {
			LocalDate d = so.asLocalDate();
			// Dates become LocalDateTime at the start of the day, so they compare with timestamps.
			return d == null ? null : d.atStartOfDay();
		}
		if (so.isTime()) {
			return so.asLocalTime();
		}
		if (so.isNumber()) {
			return so.asNumber();
		}
		return null;
	}

	/**
	 * The smallest axis value met (a LocalDateTime, LocalTime or BigDecimal), or null.
	 */
	public Object getMinAxisValue() {
		return minAxisValue;
	}

	public Object getMaxAxisValue() {
		return maxAxisValue;
	}

	void resetMaxAndMin() {
		minAxisValue = null;
		maxAxisValue = null;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	private String attr(String name) {
		// Absent and empty attributes both read as null, so callers only need to test for null.
		return existsAndNotEmptyAttribute(name) ? getResolvedAttributeValue(name) : null;
	}

	private boolean yes(String name) {
		return "Yes".equalsIgnoreCase(attr(name));
	}

	@Override
	public String toString() {
		return "Graph{types: " + Arrays.toString(getGraphTypes().toArray()) + '}';
	}
}
