/*
 * Shows a table's rows grouped by a set of columns, each group framed by a header row and optional
 * SUM, COUNT and average footer rows. groupRows sorts the wrapped table and splits its rows by
 * their group-column values. It then appends the rows through addRow into its own list, which
 * getRows returns in place of the wrapped rows. The owning component, which must be a Matrix,
 * decides which footers appear and which columns they total, count or average. A hidden extra
 * column tags every row as header, member or footer. setGroupBy must run before groupRows, and
 * groupRows before getRows, getRowCount or addRow.
 */
package it.zenviro.comp.matrix;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

public class GroupedTable extends UITelbetixTable {

	private static final long serialVersionUID = 1L;

	public enum GroupOperation {
		SUM, COUNT, AVERAGE
	}

	public static final String GROUPING_ROW_COLUMN_CODE = "groupingRowColumnCode";

	private List<Map<String, TelbetixObject>> groupedRows = null;

	private Set<String> groupBy;
	
	Set<String> getGroupBy() {
		return groupBy;
	}

	private UITelbetixTable uiTelbetixTable;
	
	private UITelbetixTable getUITelbetixTable() {
		return uiTelbetixTable;
	}

	void setGroupBy(Set<String> groupBy) {
		this.groupBy = groupBy;
	}

	public GroupedTable(UITelbetixTable telbetixTable) {
		super(telbetixTable);
		this.uiTelbetixTable = telbetixTable;
	}

	public void groupRows() {
		// An empty source gives an empty list rather than null, so getRows still works.
		if (getWrapped().getRows().isEmpty()) {
			groupedRows = new LinkedList<>();
			return;
		}
		
		// Ordinate la tabella rispetto raggruppamento
		getWrapped().sortBy(getGroupBy().toArray(new String[getGroupBy().size()]));

		// Raggruppamento
		Map<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>> rows = getWrapped().getRows().stream()
				.collect(Collectors.groupingBy(classifierBy(getGroupBy()), LinkedHashMap::new, Collectors.toList()));

		// Costruisco row raggruppate
		List<Map<String, TelbetixObject>> grs = new LinkedList<>();
		// groupedRows must point at the new list before addRow, which appends to it. The
		// LinkedHashMap above keeps the groups in the sorted order.
		groupedRows = grs;
		rows.forEach((k, l) -> {
			// INTESTAZIONE
			// Header
			// Creo riga di intestazione contenente le colonne di raggruppamento del gruppo
			// e la cella la descrizione
			Map<String, TelbetixObject> header = createHeader(k);
			addRow(header);
			// Squotolo il gruppo di righe
			l.forEach(m -> {
				// Rows of the wrapped table are tagged in place, so they keep the grouping cell
				// afterwards.
				m.put(GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;ROW;"));
				addRow(m);
			});
			// PIE' DI PAGINA
			addFooterRows(l);
		});

	}

	public int getRowCount() {
		return getRows().size();
	}

	/**
	 * True when any column's aggregation list holds the function name, ignoring case. A single
	 * column asking for SUM makes the SUM footer appear.
	 */
	private boolean isPresent(Map<String, String[]> columnsAggregationValues, String aggFunction) {
		return columnsAggregationValues.values().stream().flatMap(vs -> Arrays.stream(vs))
				.filter(v -> aggFunction.equalsIgnoreCase(v)).findAny().isPresent();
	}

	private void addFooterRows(List<Map<String, TelbetixObject>> l) {
		rowSum(l);
		rowCount(l);
		rowAVG(l);
	}

	/**
	 * Totals only numeric, formula-free columns flagged for totals. Formulas are evaluated on the
	 * footer after it is added.
	 */
	private void rowSum(List<Map<String, TelbetixObject>> l) {
		// Somme
		Map<String, TelbetixObject> r = l.stream().reduce(newEmptyRow(), sumAccumulator(false));
		if (isPresent(((Matrix) getComponent()).getColumnTotalValue(),"SUM")) {
			r.put(GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;FOOTER;" + GroupOperation.SUM));
			addRow(r);
			applyFormulas(r);
		}
	}

	/**
	 * Counts rows per counted column; a group of three rows goes 0, 1, 2, 3.
	 */
	private void rowCount(List<Map<String, TelbetixObject>> l) {
		// Conteggi
		Map<String, TelbetixObject> r = l.stream().reduce(newCountRow(), countAccumulator(false));

		if (isPresent(((Matrix) getComponent()).getColumnTotalValue(),"COUNT")) {
			r.put(GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;FOOTER;" + GroupOperation.COUNT));
			addRow(r);
			applyFormulas(r);
		}
	}

	private void rowAVG(List<Map<String, TelbetixObject>> l) {
		// Medie
		if (isPresent(((Matrix) getComponent()).getColumnTotalValue(),"AVG")) {
			Map<String, TelbetixObject> sumRowTmp = l.stream().reduce(newEmptyRow(), sumAccumulator(true));
			Map<String, TelbetixObject> countRowTmp = l.stream().reduce(newCountRow(), countAccumulator(true));
			Map<String, TelbetixObject> r = newEmptyRow();
			r.entrySet().stream().filter(e -> e.getValue().isNumber())
					.filter(e -> null == getColumnByName(e.getKey()).getFormula()
							|| getColumnByName(e.getKey()).getFormula().isEmpty())
					.filter(e -> ((Matrix) getComponent()).getColumnHasAverage(e.getKey())).forEach(e -> {
						TelbetixObject v = new TelbetixObject("NR;;");
						TelbetixObject sumObject = sumRowTmp.get(e.getKey());
						// groupingBy groups hold at least one row, so the divisor is at least 1.
						// If the scale is 1, a sum of 10.2 over 4 rows gives 2.55, rounded
						// half-even to 2.6.
						BigDecimal avg = sumObject.asNumber().divide(countRowTmp.get(e.getKey()).asNumber(),
								sumObject.getMinimumScale(), BigDecimal.ROUND_HALF_EVEN);
						v.setCodiceFromNumber(avg);
						e.setValue(v);
					});

			r.put(GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;FOOTER;" + GroupOperation.AVERAGE));
			addRow(r);
			applyFormulas(r);
		}

	}

	/**
	 * Identity for counting: every cell except the grouping column starts at zero.
	 */
	private Map<String, TelbetixObject> newCountRow() {
		Map<String, TelbetixObject> r = newEmptyRow();
		r.entrySet().stream().filter(e -> !GROUPING_ROW_COLUMN_CODE.equals(e.getKey()))
				.forEach(e -> e.setValue(new TelbetixObject("NR;;0")));

		return r;
	}

	private BinaryOperator<Map<String, TelbetixObject>> sumAccumulator(boolean all) {
		// Each step builds a fresh empty row and fills only formula-free numeric columns with m1
		// plus m2. When all is true, used for averages, the per-column total flag is ignored.
		return (m1, m2) -> {
			Map<String, TelbetixObject> r = newEmptyRow();
			r.entrySet().forEach(e -> {
				if ((null == getColumnByName(e.getKey()).getFormula()
						|| getColumnByName(e.getKey()).getFormula().isEmpty()) && e.getValue().isNumber()
						&& (all || ((Matrix) getComponent()).getColumnHasTotal(e.getKey()))) {
					e.getValue().setCodiceFromNumber(m1.get(e.getKey())
							.asNumber().add(m2.get(e.getKey()).asNumber()));
				}
			});
			return r;
		};
	}

	private BinaryOperator<Map<String, TelbetixObject>> countAccumulator(boolean all) {
		// m1 is the running row and m2 is only counted, never read. Each counted column becomes
		// m1's value plus one and is forced to class NR, which relies on a sequential reduce.
		return (m1, m2) -> {
			Map<String, TelbetixObject> r = newEmptyRow();
			r.entrySet().forEach(e -> {
				if (all || ((Matrix) getComponent()).getColumnHasCount(e.getKey())) {
					e.getValue().setTelbetixClass(new TelbetixClass("NR", ""));
					e.getValue().setCodiceFromNumber(m1.get(e.getKey()).asNumber().add(BigDecimal.ONE));
				}
			});
			return r;
		};
	}

	private Map<String, TelbetixObject> createHeader(Map<String, TelbetixObject> k) {
		Map<String, TelbetixObject> header = newEmptyRow();

		TelbetixObject so = new TelbetixObject("JG;HEADER;");
		// The header text joins "column text = formatted value" for each group column, such as
		// "Area = North, Type = A".
		so.setCodice(k.entrySet().stream()
				.map(e -> getColumnByName(e.getKey()).getText() + " = "
						+ new TelbetixObjectFormatter().format(e.getValue()))
				.collect(Collectors.joining(", ")));

		header.put(GROUPING_ROW_COLUMN_CODE, so);
		return header;
	}

	@Override
	public TelbetixUIComponent getComponent() {
		return getUITelbetixTable().getComponent();
	}

	@Override
	public void addRow(Map<String, TelbetixObject> r) {
		// Resolves the row and attaches listeners against the full column set, including the
		// grouping column.
		TelbetixTableUtils.resolveRow(getColumns(), r);
		TelbetixTableUtils.addListenerIfRequired(getColumns(), r);
		groupedRows.add(r);

		// rowKey becomes the row's 1-based position in the grouped list, so the first header gets
		// NR;;1.
		r.remove("rowKey");
		r.put("rowKey", new TelbetixObject("NR;;" + getRowCount()));
	}

	@Override
	public List<Map<String, TelbetixObject>> getRows() {
		return groupedRows;
	}

	public static Function<Map<String, TelbetixObject>, Map<String, TelbetixObject>> classifierBy(Set<String> groupBy) {
		return r -> {
			// The key is a copy cut down to the group columns, so the original row keeps all its
			// cells.
			Map<String, TelbetixObject> group = new LinkedHashMap<>(r);
			group.keySet().retainAll(groupBy);
			return group;
		};
	}

	@Override
	public Collection<Column> getColumns() {
		return Collections.unmodifiableCollection(getColumnsMap().values());
	}

	@Override
	public Map<String, Column> getColumnsMap() {
		Map<String, Column> columnsMap = getWrapped().getColumnsMap();

		// Hidden ("H") column carrying each row's JG tag.
		Column groupInfo = new Column(GROUPING_ROW_COLUMN_CODE);
		groupInfo.setIO("H");
		columnsMap.put(GROUPING_ROW_COLUMN_CODE, groupInfo);
		return columnsMap;
	}

}
