/*
 * Presents a wrapped table's rows regrouped by a set of GroupBy columns, with a header and
 * optional footer rows for each group. groupRows sorts the wrapped rows by the group columns and
 * partitions them in that order. Each group then yields a header row, its own rows tagged as ROW,
 * and SUM, COUNT and AVERAGE footers when the Matrix component's column totals ask for them. A
 * hidden marker column carries each row's kind. getRows, getRowCount and addRow all work on the
 * grouped list, so setGroupBy must come before groupRows, and the component must be a Matrix.
 */
package it.zenviro.comp.matrix;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.math.BigDecimal;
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

public class GroupedTable extends UITelbetixTable {

	private static final long serialVersionUID = 1L;

	public enum GroupOperation{
		SUM, COUNT, AVERAGE
	}

	public static final String GROUPING_ROW_COLUMN_CODE = "groupingRowColumnCode";
	public static final String HEADER = "HEADER";

	/**
	 * MessageFormat pattern for a header: {0} is the column text and {1} the formatted value, e.g.
	 * "Year = 2020".
	 */
	public String groupLabelTemplate = "{0} = {1}";
	
	/**
	 * Stays null until groupRows runs on a table that has rows; addRow appends here.
	 */
	private List<Map<String, TelbetixObject>> groupedRows = null;

	private Set<GroupBy> groupBy;

	private final UITelbetixTable uiTelbetixTable;

	/**
	 * Locale used to format group values in headers.
	 */
	private Locale locale = Locale.ITALY;
	
	Set<GroupBy> getGroupBy() {
		return groupBy;
	}
	
	private UITelbetixTable getUITelbetixTable() {
		return uiTelbetixTable;
	}

	void setGroupBy(final Set<GroupBy> groupBy) {
		this.groupBy = groupBy;
	}

	public GroupedTable(final UITelbetixTable telbetixTable) {
		super(telbetixTable);
		this.uiTelbetixTable = telbetixTable;
	}

	public void groupRows() {

		// With no wrapped rows, groupedRows is null and getRowCount reports 0.
		this.groupedRows = null;
		if (!getWrapped().getRows().isEmpty()) {
			// Sorting first matters because groupingBy into a LinkedHashMap keeps first-seen
			// order, so groups come out in sorted order.
			getWrapped().sortBy(getGroupBy().stream().map(g -> g.getColumn()).collect(Collectors.toList()).toArray(new String[] {}));
			
			Map<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>> rows = getWrapped().getRows().stream()
					.collect(Collectors.groupingBy(GroupedTable.classifierBy(getGroupBy()), LinkedHashMap::new, Collectors.toList()));
	
			List<Map<String, TelbetixObject>> grs = new LinkedList<Map<String, TelbetixObject>>();
			// Assigned before any addRow call, because addRow appends to this list.
			this.groupedRows = grs;
			rows.forEach((k, l) -> {
					Map<String, TelbetixObject> header = createHeader(k);
						addRow(header);
	
						l.forEach(m -> {
							// Tags the wrapped table's own row maps in place, marking each as a
							// plain data row.
							m.put(GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;ROW;"));
							addRow(m);
						});
	
						// Footers follow the group's data rows.
						addFooterRows(l);
	
					});
		}

	}
	
	@Override
	public int getRowCount() {
		// Reports 0 while no grouped list exists.
		return getRows() == null ? 0 : getRows().size();
	}

	private boolean isPresent(Map<String, String[]> columnsAggregationValues, String aggFunction) {
		// Case-insensitive search over every column's list of functions, so {"A": ["sum"]} matches
		// "SUM".
		return columnsAggregationValues.values().stream().flatMap(vs -> Arrays.stream(vs)).filter(v -> aggFunction.equalsIgnoreCase(v)).findAny().isPresent();
	}

	private void addFooterRows(final List<Map<String, TelbetixObject>> l) {
		// This call order puts the footers in the order SUM, COUNT, AVG.
		rowSum(l);
		rowCount(l);
		rowAVG(l);
	}

	private void rowSum(List<Map<String, TelbetixObject>> l) {
		Map<String, TelbetixObject> r = l.stream().reduce(newEmptyRow(), sumAccumulator(false));
		// The sum is always computed, but it becomes a row only if some column requests SUM.
		if (isPresent(((Matrix)getComponent()).getColumnTotalValue(), "SUM")) {
			r.put(GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;FOOTER;" + GroupOperation.SUM));
			addRow(r);
			// Formula columns are skipped by the accumulators and left to applyFormulas, which
			// runs on the footer once it has been added.
			applyFormulas(r);
		}
	}

	private void rowCount(List<Map<String, TelbetixObject>> l) {
		Map<String, TelbetixObject> r = l.stream().reduce(newCountRow(), countAccumulator(false));
		if (isPresent(((Matrix)getComponent()).getColumnTotalValue(), "COUNT")) {
			r.put(GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;FOOTER;" + GroupOperation.COUNT));
			addRow(r);
			applyFormulas(r);
		}
	}

	private void rowAVG(List<Map<String, TelbetixObject>> l) {
		if (isPresent(((Matrix)getComponent()).getColumnTotalValue(), "AVG")) {
			// Passing true totals every eligible column, so an average exists for any column
			// flagged for averages, whether or not it has a total.
			Map<String, TelbetixObject> sumRowTmp = l.stream().reduce(newEmptyRow(), sumAccumulator(true)); //calcolo la somma
			Map<String, TelbetixObject> countRowTmp = l.stream().reduce(newCountRow(), countAccumulator(true)); //calcolo il count
			Map<String, TelbetixObject> r = newEmptyRow(); 
			
			//calcolo la media tra la somma e il conteggio
			r.entrySet().stream()
				.filter(e -> e.getValue().isNumber())
				.filter(e -> null == getColumnByName(e.getKey()).getFormula()|| getColumnByName(e.getKey()).getFormula().isEmpty())
				.filter(e -> ((Matrix)getComponent()).getColumnHasAverage(e.getKey()))
				.forEach(e -> {
					TelbetixObject v = new TelbetixObject("NR;;");
					TelbetixObject sumObject = sumRowTmp.get(e.getKey());
					// Groups are never empty, so the count is at least 1. The scale follows the
					// sum, e.g. sum 10.5 over 4 rows at scale 1 gives 2.625, rounded half-even to
					// 2.6.
					BigDecimal avg = sumObject.asNumber().divide(countRowTmp.get(e.getKey()).asNumber(), sumObject.getMinimumScale(), BigDecimal.ROUND_HALF_EVEN);
					v.setCodiceFromNumber(avg);
					e.setValue(v);
				});
			
			r.put(GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;FOOTER;" + GroupOperation.AVERAGE));
			addRow(r);
			applyFormulas(r);
		}
	}

	private Map<String, TelbetixObject> newCountRow() {
		Map<String, TelbetixObject> r = newEmptyRow();
		// Every column except the marker starts at numeric 0, so counting begins from zero.
		r.entrySet().stream().filter(e -> !GROUPING_ROW_COLUMN_CODE.equals(e.getKey())).forEach(e -> e.setValue(new TelbetixObject("NR;;0")));
		return r;
	}

	private BinaryOperator<Map<String, TelbetixObject>> sumAccumulator(boolean all) {
		return (m1, m2) -> {
			// Each fold step builds a fresh row; only qualifying columns get m1 plus m2, and the
			// others keep their empty values.
			Map<String, TelbetixObject> r = newEmptyRow();
			r.entrySet()
			.forEach(e -> {
				if (
						(null == getColumnByName(e.getKey()).getFormula() || //se la cella non ha una formula
							getColumnByName(e.getKey()).getFormula().isEmpty()) //se la cella non ha una formula
						&& e.getValue().isNumber() //la cella corrente deve avere la classe NR
						&& (all || ((Matrix)getComponent()).getColumnHasTotal(e.getKey()))) //se tutte le colonne devono essere sommate per recuperare la riga di appoggio, altrimenti controllo se la colonna deve essere presente nella sommairizzazione
				{
					e.getValue().setCodiceFromNumber(m1.get(e.getKey()).asNumber().add(m2.get(e.getKey()).asNumber()));
				}
			});

			return r;
		};
	}

	private BinaryOperator<Map<String, TelbetixObject>>countAccumulator(boolean all) {
		return (m1, m2) -> {
			Map<String, TelbetixObject> r = newEmptyRow();
			r.entrySet()
			.forEach(e -> {
				if (all || ((Matrix)getComponent()).getColumnHasCount(e.getKey())) {
					e.getValue().setTelbetixClass(new TelbetixClass("NR", ""));
					// Ignores the folded row's value and adds one per row, so a group of 3 rows
					// counts 1, 2, 3. Forcing class NR lets non-numeric columns be counted too.
					e.getValue().setCodiceFromNumber(m1.get(e.getKey()).asNumber().add(BigDecimal.ONE));
				}
			});
			return r;
		};
	}

	

	private Map<String, TelbetixObject> createHeader(final Map<String, TelbetixObject> k) {
		Map<String, TelbetixObject> header = newEmptyRow();
		TelbetixObject so = new TelbetixObject("JG;HEADER;");
		// One label per group column, joined by ", ", e.g. "Year = 2020, Area = North".
		so.setCodice(k.entrySet().stream()
				.map(e -> MessageFormat.format(getGroupLabelTemplate(), 
						getColumnByName(e.getKey()).getText(),
						new TelbetixObjectFormatter().format(e.getValue(), getLocale())))
				.collect(Collectors.joining(", ")));
		header.put(GROUPING_ROW_COLUMN_CODE, so);
		return header;
	}

	@Override
	public TelbetixUIComponent getComponent() {
		return getUITelbetixTable().getComponent();
	}

	@Override
	public void addRow(final Map<String, TelbetixObject> r) {
		// Runs for every row added, including headers and footers.
		TelbetixTableUtils.resolveRow(getColumns(), r);
		TelbetixTableUtils.addListenerIfRequired(getColumns(), r);
		groupedRows.add(r);
		r.remove("rowKey");
		// Read after the append, so rowKey is the row's 1-based position: the first row gets
		// NR;;1.
		r.put("rowKey", new TelbetixObject("NR;;" + getRowCount()));
	}

	@Override
	public List<Map<String, TelbetixObject>> getRows() {
		return groupedRows;
	}

	public static Function<Map<String, TelbetixObject>, Map<String, TelbetixObject>> classifierBy(
			final Set<GroupBy> groupBy) {
		return r -> {
			// Copies the row so the original is untouched, then keeps only the group columns. Rows
			// with equal key maps fall into the same group.
			Map<String, TelbetixObject> group = new LinkedHashMap<String, TelbetixObject>(r);
			group.keySet().retainAll(groupBy.stream().map(g -> g.getColumn()).collect(Collectors.toSet()));
			return group;
		};
	}

	@Override
	public Collection<Column> getColumns() {
		// A read-only view of columns that include the marker column.
		return Collections.unmodifiableCollection(getColumnsMap().values());
	}
	
	@Override
	public Map<String, Column> getColumnsMap() {
		Map<String, Column> columnsMap = getWrapped().getColumnsMap();
		// The hidden marker column is put back on every call, and the columns of hidden GroupBy
		// entries are also set to "H".
		Column groupInfo = new Column(GROUPING_ROW_COLUMN_CODE);
		groupInfo.setIO("H");
		columnsMap.put(GROUPING_ROW_COLUMN_CODE, groupInfo);
		columnsMap.values().forEach(c -> {
			if (getGroupBy().stream().filter(g -> g.isHidden()).map(g -> g.getColumn()).collect(Collectors.toSet()).contains(c.getCode())) {
				c.setIO("H");
			}
		});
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
