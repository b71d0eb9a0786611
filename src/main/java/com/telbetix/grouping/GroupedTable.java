package com.telbetix.grouping;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Table view that rebuilds the wrapped table's rows as groups: a header row, the member rows, then
 * the SUM, COUNT and AVG footer rows the column totals ask for. The rows are told apart by their
 * {@link #GROUPING_ROW_COLUMN_CODE} cell: class JG;HEADER (code = group label), JG;ROW or
 * JG;FOOTER (code = operation).
 */
public class GroupedTable extends UITelbetixTable {

	private static final long serialVersionUID = 1L;

	public enum GroupOperation {
		SUM, COUNT, AVERAGE
	}

	public static final String GROUPING_ROW_COLUMN_CODE = Row.GROUPING_ROW_COLUMN_CODE;
	public static final String HEADER = "HEADER";
	private static final String ALL = "*ALL";

	/** MessageFormat pattern; {0} is the column text and {1} the formatted value, e.g. "Country = Italy". */
	private String groupLabelTemplate = "{0} = {1}";

	/**
	 * Stays null until groupRows runs, and getRowCount treats that as 0 rows.
	 */
	private List<Row> groupedRows = null;

	private Set<GroupBy> groupBy;

	/**
	 * Stays empty while totals are off, so has and isPresent find nothing and no footer row is
	 * added.
	 */
	private Map<String, String[]> columnTotals = Collections.emptyMap();

	private final UITelbetixTable uiTelbetixTable;

	/**
	 * Locale used to format the group values in the header labels.
	 */
	private Locale locale = Locale.ITALY;

	public GroupedTable(final UITelbetixTable telbetixTable) {
		super(telbetixTable);
		this.uiTelbetixTable = telbetixTable;
	}

	public Set<GroupBy> getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(final Set<GroupBy> groupBy) {
		this.groupBy = groupBy;
	}

	/** Groups with the column totals of the matrix this table belongs to. */
	public void groupRows() {
		groupRows(getComponent() instanceof Matrix ? ((Matrix) getComponent()).getColumnTotalValue() : null, true);
	}

	/**
	 * Groups the rows; footer rows are added only when totalsActive, for the operations (SUM, COUNT,
	 * AVG) that columnTotals lists by column code ("*ALL" for SUM on every column).
	 */
	public void groupRows(Map<String, String[]> columnTotals, boolean totalsActive) {
		this.columnTotals = null == columnTotals || !totalsActive ? Collections.<String, String[]>emptyMap() : columnTotals;
		groupedRows = new LinkedList<>();
		// An empty table gives an empty grouped list, with no header rows.
		if (getWrapped().getRows().isEmpty()) {
			return;
		}
		// Sorting on the group columns first keeps each group's rows contiguous; the LinkedHashMap
		// then keeps groups in sorted order.
		getWrapped().sortBy(getGroupBy().stream().map(GroupBy::getColumn).toArray(String[]::new));
		// The key is the map of group-column values, so rows with equal maps fall in the same
		// group.
		Map<Map<String, TelbetixObject>, List<Row>> rows = getWrapped().getRows().stream()
				.collect(Collectors.groupingBy(classifierBy(getGroupBy()), LinkedHashMap::new, Collectors.toList()));
		rows.forEach((k, l) -> {
			addRow(createHeader(k));
			l.forEach(m -> {
				m.putTelbetixObject(GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;ROW;"));
				addRow(m);
			});
			// Footers follow the members in a fixed order: SUM, then COUNT, then AVG.
			rowSum(l);
			rowCount(l);
			rowAVG(l);
		});
	}

	private boolean has(String column, String operation) {
		String[] ops = columnTotals.get(column);
		// True when the column lists the operation (case ignored); SUM is also true for any column
		// when "*ALL" lists SUM.
		return null != ops && Arrays.stream(ops).anyMatch(operation::equalsIgnoreCase)
				|| GroupOperation.SUM.name().equals(operation) && null != columnTotals.get(ALL)
						&& Arrays.stream(columnTotals.get(ALL)).anyMatch(operation::equalsIgnoreCase);
	}

	private boolean isPresent(String operation) {
		// One column asking for an operation adds that footer to every group; columns that did not
		// ask stay empty in it.
		return columnTotals.values().stream().flatMap(Arrays::stream).anyMatch(operation::equalsIgnoreCase);
	}

	/**
	 * Formula columns are never accumulated; on footers they are left to applyFormulas.
	 */
	private boolean noFormula(String column) {
		Column c = getColumnByName(column);
		return null == c || null == c.getFormula() || c.getFormula().isEmpty();
	}

	private static TelbetixObject so(Row r, String column) {
		Cell c = r.get(column);
		return null == c ? null : c.getTelbetixObject();
	}

	private void addFooter(Row r, GroupOperation op) {
		r.putTelbetixObject(GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;FOOTER;" + op));
		// The footer is added and resolved against the columns before its formulas are applied.
		addRow(r);
		applyFormulas(r);
	}

	private void rowSum(List<Row> l) {
		if (isPresent("SUM")) {
			addFooter(l.stream().reduce(newEmptyRow(), sumAccumulator(false)), GroupOperation.SUM);
		}
	}

	private void rowCount(List<Row> l) {
		if (isPresent("COUNT")) {
			// The identity is a row of zeros, so each member adds one to it, e.g. three rows give
			// 3.
			addFooter(l.stream().reduce(zeroRow(), countAccumulator(false)), GroupOperation.COUNT);
		}
	}

	private void rowAVG(List<Row> l) {
		if (!isPresent("AVG")) {
			return;
		}
		// Every numeric non-formula column is summed and counted here; the filter below keeps only
		// the columns that ask for AVG.
		Row sums = l.stream().reduce(newEmptyRow(), sumAccumulator(true));
		Row counts = l.stream().reduce(zeroRow(), countAccumulator(true));
		Row r = newEmptyRow();
		r.entrySet().stream().filter(e -> null != e.getValue().getTelbetixObject() && e.getValue().getTelbetixObject().isNumber())
				.filter(e -> noFormula(e.getKey())).filter(e -> has(e.getKey(), "AVG")).forEach(e -> {
					TelbetixObject v = new TelbetixObject("NR;;");
					// Each group has at least one row, so the count used as divisor is never 0.
					TelbetixObject sum = so(sums, e.getKey());
					// rounded half-even to the sum's minimum scale, e.g. 10.5 / 4 at scale 1 gives 2.6
					v.setCodiceFromNumber(sum.asNumber().divide(so(counts, e.getKey()).asNumber(), sum.getMinimumScale(),
							RoundingMode.HALF_EVEN));
					e.setValue(new Cell(v));
				});
		addFooter(r, GroupOperation.AVERAGE);
	}

	/** An empty row whose cells, all but the grouping one, hold 0. */
	private Row zeroRow() {
		Row r = newEmptyRow();
		r.entrySet().stream().filter(e -> !GROUPING_ROW_COLUMN_CODE.equals(e.getKey()))
				.forEach(e -> e.setValue(new Cell(new TelbetixObject("NR;;0"))));
		return r;
	}

	/** With all, every numeric non-formula column is summed (as AVG needs); otherwise the SUM columns. */
	private BinaryOperator<Row> sumAccumulator(boolean all) {
		return (m1, m2) -> {
			Row r = newEmptyRow();
			r.forEach((k, cell) -> {
				TelbetixObject v = cell.getTelbetixObject();
				// Only cells that are numeric in the new empty row are filled; a missing or
				// non-numeric member value counts as 0.
				if (null != v && v.isNumber() && noFormula(k) && (all || has(k, "SUM"))) {
					// m1 is the running total (the identity row at the first step) and m2 is the
					// next member row.
					v.setCodiceFromNumber(number(so(m1, k)).add(number(so(m2, k))));
				}
			});
			return r;
		};
	}

	/** Each step takes the running count from m1 and adds one. */
	private BinaryOperator<Row> countAccumulator(boolean all) {
		return (m1, m2) -> {
			Row r = newEmptyRow();
			r.forEach((k, cell) -> {
				// The grouping column is not counted; addFooter sets its marker.
				if (!GROUPING_ROW_COLUMN_CODE.equals(k) && (all || has(k, "COUNT"))) {
					TelbetixObject v = new TelbetixObject();
					v.setTelbetixClass(new TelbetixClass("NR", ""));
					// m2's values are never read, so the count is the number of member rows
					// whatever their cells hold.
					v.setCodiceFromNumber(number(so(m1, k)).add(BigDecimal.ONE));
					cell.setTelbetixObject(v);
				}
			});
			return r;
		};
	}

	private static BigDecimal number(TelbetixObject so) {
		BigDecimal n = null == so ? null : so.asNumber();
		// A missing object, or one with no number, counts as zero.
		return null == n ? BigDecimal.ZERO : n;
	}

	private Row createHeader(final Map<String, TelbetixObject> k) {
		Row header = newEmptyRow();
		TelbetixObject so = new TelbetixObject("JG;HEADER;");
		// one label per group column, e.g. "Country = Italy, Year = 2020"
		so.setCodice(k.entrySet().stream()
				.map(e -> MessageFormat.format(getGroupLabelTemplate(), getColumnByName(e.getKey()).getText(),
						new TelbetixObjectFormatter().format(e.getValue(), getLocale())))
				.collect(Collectors.joining(", ")));
		// The header carries nothing but the label, held in the grouping cell.
		header.putTelbetixObject(GROUPING_ROW_COLUMN_CODE, so);
		return header;
	}

	@Override
	public TelbetixUIComponent getComponent() {
		// null while the superclass constructor runs
		return null == uiTelbetixTable ? super.getComponent() : uiTelbetixTable.getComponent();
	}

	@Override
	public void addRow(final Row r) {
		TelbetixTableUtils.resolveRow(getColumns(), r);
		groupedRows.add(r);
		// rowKey is the row's 1-based position in the grouped list
		r.remove("rowKey");
		r.putTelbetixObject("rowKey", new TelbetixObject("NR;;" + getRowCount()));
	}

	@Override
	public List<Row> getRows() {
		return groupedRows;
	}

	@Override
	public int getRowCount() {
		return getRows() == null ? 0 : getRows().size();
	}

	/** The values of the group columns of a row: rows with equal ones are in one group. */
	public static Function<Row, Map<String, TelbetixObject>> classifierBy(final Set<GroupBy> groupBy) {
		return r -> {
			Map<String, TelbetixObject> group = r.toTelbetixObjectMap();
			// Only group-column entries are kept; a group column the row lacks is simply absent
			// from the key.
			group.keySet().retainAll(groupBy.stream().map(GroupBy::getColumn).collect(Collectors.toSet()));
			return group;
		};
	}

	@Override
	public Collection<Column> getColumns() {
		// A read-only view of the map getColumnsMap returns, grouping column included.
		return Collections.unmodifiableCollection(getColumnsMap().values());
	}

	/** Adds the hidden grouping column and hides the group columns marked hidden. */
	@Override
	public Map<String, Column> getColumnsMap() {
		Map<String, Column> columnsMap = getWrapped().getColumnsMap();
		// The grouping column is added only once; later calls find it already present.
		if (!columnsMap.containsKey(GROUPING_ROW_COLUMN_CODE)) {
			Column groupInfo = new Column(GROUPING_ROW_COLUMN_CODE);
			groupInfo.setIO("H");
			columnsMap.put(GROUPING_ROW_COLUMN_CODE, groupInfo);
		}
		if (null != getGroupBy()) {
			Set<String> hidden = getGroupBy().stream().filter(GroupBy::isHidden).map(GroupBy::getColumn).collect(Collectors.toSet());
			// Hidden group columns are hidden again on every call, so a column hidden in
			// setGroupBy stays hidden.
			columnsMap.values().forEach(c -> {
				if (hidden.contains(c.getCode())) {
					c.setIO("H");
				}
			});
		}
		return columnsMap;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(final Locale locale) {
		this.locale = locale;
	}

	public String getGroupLabelTemplate() {
		return groupLabelTemplate;
	}

	public void setGroupLabelTemplate(final String groupLabelTemplate) {
		this.groupLabelTemplate = groupLabelTemplate;
	}
}
