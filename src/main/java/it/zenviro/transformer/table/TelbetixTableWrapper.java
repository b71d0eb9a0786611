/*
 * Passes each table method to the wrapped table, except the index lookup, count, names and visible
 * columns, which it recomputes from its own getColumns, and the row count, from its own getRows,
 * so a subclass overriding those two sees its view reflected. The interface defaults (column
 * values, previous columns) and the totals read through the same two methods. Writes such as
 * addRow, sortBy and getColumnsMap still go straight to the wrapped table, whatever a subclass
 * shows. It also adds a key column lookup and a JavaScript engine made on first use.
 */
package it.zenviro.transformer.table;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.matrix.ExtraColumn;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * A table that shows another one: every method goes to the wrapped table. Subclasses change what
 * they show (rows, columns) by overriding; the derived methods (values, row count, previous
 * columns, totals) read through the overridden ones.
 */
public class TelbetixTableWrapper implements TelbetixTable {

	private static final long serialVersionUID = 1L;

	private final TelbetixTable wrapped;
	/**
	 * Not serialized; a deserialized wrapper makes a new engine on first use.
	 */
	private transient ScriptEngine scriptEngine;

	public TelbetixTableWrapper(TelbetixTable wrapped) {
		this.wrapped = wrapped;
	}

	public TelbetixTable getWrapped() {
		return wrapped;
	}

	/** The engine the formulas of the cells are evaluated with (JavaScript). */
	public ScriptEngine scriptEngine() {
		// getEngineByName returns null when no engine answers to "javascript"; the field then
		// stays null and the next call looks it up again.
		if (null == scriptEngine) {
			scriptEngine = new ScriptEngineManager().getEngineByName("javascript");
		}
		return scriptEngine;
	}

	/** The first key column, or null. */
	public Column getKeyColumn() {
		// First column whose isKey holds, in getColumns order, so a subclass's columns are
		// searched.
		return getColumns().stream().filter(Column::isKey).findFirst().orElse(null);
	}

	private List<BigDecimal> numbers(Column column) {
		// Rows lacking the cell, cells with a null or empty object, and objects whose asNumber
		// gives null are skipped, so text values do not enter sum or avg.
		return dataRows().map(r -> r.get(column.getCode())).filter(Objects::nonNull).map(Cell::getTelbetixObject)
				.filter(so -> null != so && !so.isEmpty()).map(TelbetixObject::asNumber).filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	private java.util.stream.Stream<Row> dataRows() {
		// Reads getRows, so a subclass that filters rows totals only the rows it shows.
		return getRows().stream().filter(r -> !r.isHeaderRow() && !r.isFooterRow());
	}

	private static TelbetixObject number(BigDecimal n) {
		// A new NR object whose code is written from the number.
		TelbetixObject so = new TelbetixObject("NR", "", "");
		so.setCodiceFromNumber(n);
		return so;
	}

	/** Sum of the numbers of a column (header and footer rows left out). */
	public TelbetixObject sum(Column column) {
		// With no numbers the reduce starts and ends at zero.
		return number(numbers(column).stream().reduce(BigDecimal.ZERO, BigDecimal::add));
	}

	/** Average of the numbers of a column, with the decimals of the column (at least two). */
	public TelbetixObject avg(Column column) {
		List<BigDecimal> l = numbers(column);
		if (l.isEmpty()) {
			// No numbers gives 0 instead of dividing by zero.
			return number(BigDecimal.ZERO);
		}
		BigDecimal s = l.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
		// Scale is the column's decimals but at least 2: values 1, 2 and 2 with no decimals give
		// 5/3 = 1.67; HALF_EVEN turns 2.345 into 2.34.
		return number(s.divide(BigDecimal.valueOf(l.size()), Math.max(2, column.decimalPrecision()), RoundingMode.HALF_EVEN));
	}

	/** Count of the rows with a value in the column (header and footer rows left out). */
	public TelbetixObject count(Column column) {
		// Counts non-empty cells, not numbers: a text value counts here but is left out of sum and
		// avg.
		return number(BigDecimal.valueOf(dataRows().map(r -> r.get(column.getCode()))
				.filter(c -> null != c && null != c.getTelbetixObject() && !c.getTelbetixObject().isEmpty()).count()));
	}

	@Override
	public Collection<Column> getColumns() {
		return wrapped.getColumns();
	}

	@Override
	public Map<String, Column> getColumnsMap() {
		return wrapped.getColumnsMap();
	}

	@Override
	public Column getColumnByName(String code) {
		return wrapped.getColumnByName(code);
	}

	@Override
	public Column getColumn(int index) {
		// Goes through getColumns rather than the wrapped getColumn, so a subclass's columns are
		// the ones indexed.
		return new ArrayList<>(getColumns()).get(index);
	}

	@Override
	public int getColumnCount() {
		return getColumns().size();
	}

	@Override
	public List<String> getColumnNames() {
		return getColumns().stream().map(Column::getCode).collect(Collectors.toList());
	}

	@Override
	public List<Column> getVisibleColumns() {
		return getColumns().stream().filter(c -> !c.isHidden()).collect(Collectors.toList());
	}

	@Override
	public List<ExtraColumn> getExtraColumns() {
		return wrapped.getExtraColumns();
	}

	@Override
	public List<Row> getRows() {
		return wrapped.getRows();
	}

	@Override
	public int getRowCount() {
		// Guards a subclass whose getRows returns null.
		return null == getRows() ? 0 : getRows().size();
	}

	@Override
	public void sortBy(String... columns) {
		wrapped.sortBy(columns);
	}

	/**
	 * Sorts the wrapped table's rows in place, even when a subclass shows other rows.
	 */
	@Override
	public void sortBy(String[] columns, boolean[] descending) {
		wrapped.sortBy(columns, descending);
	}

	@Override
	public void addRow(Row row) {
		// The row id, when missing, comes from the wrapped table's row count, not this view's.
		wrapped.addRow(row);
	}

	@Override
	public void addRow(Map<String, TelbetixObject> objects) {
		wrapped.addRow(objects);
	}

	@Override
	public Row addNewRow(Map<Column, String> values) {
		return wrapped.addNewRow(values);
	}

	@Override
	public Row addEmptyRow() {
		return wrapped.addEmptyRow();
	}

	@Override
	public Row newEmptyRow() {
		return wrapped.newEmptyRow();
	}

	@Override
	public Service getService() {
		return wrapped.getService();
	}

	@Override
	public String getDecimalSeparator() {
		return wrapped.getDecimalSeparator();
	}

	@Override
	public String getThousandSeparator() {
		return wrapped.getThousandSeparator();
	}

	@Override
	public Setup getSetup() {
		return wrapped.getSetup();
	}

	@Override
	public TelbetixVariables getVariables() {
		return wrapped.getVariables();
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return wrapped.getMessages();
	}

	@Override
	public UIPopup getUIPopup() {
		return wrapped.getUIPopup();
	}

	@Override
	public List<Action> getActions() {
		return wrapped.getActions();
	}

	@Override
	public String getDebugInfo() {
		return wrapped.getDebugInfo();
	}

	@Override
	public DebugInfoType getDebugInfoType() {
		return wrapped.getDebugInfoType();
	}

	@Override
	public String getGrid() {
		return wrapped.getGrid();
	}

	@Override
	public String getRowObject() {
		return wrapped.getRowObject();
	}

	@Override
	public VariableContext getVariableContext() {
		return wrapped.getVariableContext();
	}
}
