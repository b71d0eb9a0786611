/*
 * Keeps a table in memory: columns in a LinkedHashMap keyed by code, rows in an ArrayList, and the
 * answer sections set through plain setters. Column lookup by index, column names, visible columns
 * and the row object are all derived from that one map, so a column put through getColumnsMap
 * shows up in all of them at once. addRow gives a row without an id its position as id; addNewRow
 * and addEmptyRow first build a full row through newEmptyRow. The separators fall back to "," and
 * "." while no service is set.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The table that {@link FUNToTelbetixTable} fills from an answer; services that make tables in
 * the program fill it through {@link #getColumnsMap()} and {@link #addRow(Row)}.
 */
public class TelbetixTableImpl implements TelbetixTable {

	private static final long serialVersionUID = 1L;

	/**
	 * The map keeps columns in the order they were put, which getColumn(index), getColumnNames and
	 * getRowObject rely on; putting a code again replaces its column but keeps its place.
	 */
	private final Map<String, Column> columnsMap = new LinkedHashMap<>();
	private final List<Row> rows = new ArrayList<>();
	private final List<ExtraColumn> extraColumns = new ArrayList<>();
	private Service service;
	private Setup setup;
	private TelbetixVariables variables;
	private List<TelbeTixMessage> messages = new ArrayList<>();
	private UIPopup uiPopup;
	private List<Action> actions = new ArrayList<>();
	private String debugInfo;
	private String grid;
	private transient VariableContext variableContext;

	@Override
	public Collection<Column> getColumns() {
		return columnsMap.values();
	}

	@Override
	public Map<String, Column> getColumnsMap() {
		return columnsMap;
	}

	@Override
	public Column getColumnByName(String code) {
		return columnsMap.get(code);
	}

	@Override
	public Column getColumn(int index) {
		// Copies the values into a new list on each call; an index outside 0 to count-1 throws
		// IndexOutOfBoundsException.
		return new ArrayList<>(columnsMap.values()).get(index);
	}

	@Override
	public int getColumnCount() {
		return columnsMap.size();
	}

	@Override
	public List<String> getColumnNames() {
		return new ArrayList<>(columnsMap.keySet());
	}

	@Override
	public List<Column> getVisibleColumns() {
		return columnsMap.values().stream().filter(c -> !c.isHidden()).collect(Collectors.toList());
	}

	@Override
	public List<ExtraColumn> getExtraColumns() {
		return extraColumns;
	}

	@Override
	public List<Row> getRows() {
		// The live list: rows added to it directly bypass addRow and get no row id.
		return rows;
	}

	@Override
	public int getRowCount() {
		return getRows().size();
	}

	@Override
	public void sortBy(String... columns) {
		// A new boolean array is all false, so every given column sorts ascending.
		sortBy(columns, new boolean[columns.length]);
	}

	@Override
	public void sortBy(String[] columns, boolean[] descending) {
		// Sorts in place without renumbering row ids, so after a sort an id no longer matches the
		// row's position.
		getRows().sort(TelbetixTableUtils.rowComparator(columns, descending));
	}

	@Override
	public void addRow(Row row) {
		if (null == row.getRowId()) {
			// The id is the size before adding, i.e. the 0-based position: the first row gets "0",
			// the third "2"; rows that come with an id keep it, so ids can repeat.
			row.setRowId(String.valueOf(rows.size()));
		}
		rows.add(row);
	}

	@Override
	public void addRow(Map<String, TelbetixObject> objects) {
		addRow(new Row(objects));
	}

	@Override
	public Row addNewRow(Map<Column, String> values) {
		Row row = newEmptyRow();
		values.forEach((c, v) -> {
			// Each given value becomes the code of the object the column gives; the cell goes
			// under the column's code even if the column is not in this table.
			TelbetixObject so = c.getColumnObject();
			so.setCodice(v);
			row.putTelbetixObject(c.getCode(), so);
		});
		addRow(row);
		return row;
	}

	@Override
	public Row addEmptyRow() {
		Row row = newEmptyRow();
		addRow(row);
		return row;
	}

	@Override
	public Row newEmptyRow() {
		Row row = new Row();
		// One cell per column, in column order, each holding the column's object.
		getColumns().forEach(c -> row.putTelbetixObject(c.getCode(), c.getColumnObject()));
		return row;
	}

	@Override
	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	@Override
	public String getDecimalSeparator() {
		// Without a service, the same defaults Service uses for a missing attribute.
		return null == service ? "," : service.getDSep();
	}

	@Override
	public String getThousandSeparator() {
		return null == service ? "." : service.getTSep();
	}

	@Override
	public Setup getSetup() {
		return setup;
	}

	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	@Override
	public TelbetixVariables getVariables() {
		return variables;
	}

	public void setVariables(TelbetixVariables variables) {
		this.variables = variables;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}

	@Override
	public UIPopup getUIPopup() {
		return uiPopup;
	}

	public void setUIPopup(UIPopup uiPopup) {
		this.uiPopup = uiPopup;
	}

	@Override
	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	@Override
	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	@Override
	public DebugInfoType getDebugInfoType() {
		// After trimming, "<" marks XML: "  <Answer/>" gives XML, "error" gives TEXT, and an empty
		// string gives TEXT.
		return null == debugInfo ? null : debugInfo.trim().startsWith("<") ? DebugInfoType.XML : DebugInfoType.TEXT;
	}

	@Override
	public String getGrid() {
		return grid;
	}

	public void setGrid(String grid) {
		this.grid = grid;
	}

	@Override
	public String getRowObject() {
		// The fill is trimmed and compared ignoring case, so " k01 " matches; the first such
		// column in column order wins.
		return getColumns().stream().filter(c -> null != c.getFill() && "K01".equalsIgnoreCase(c.getFill().trim()))
				.map(Column::getCode).findFirst().orElse("");
	}

	@Override
	public VariableContext getVariableContext() {
		return variableContext;
	}

	public void setVariableContext(VariableContext variableContext) {
		this.variableContext = variableContext;
	}

	@Override
	public String toString() {
		// For example "TelbetixTable[A, B] rows=3".
		return "TelbetixTable" + Arrays.toString(getColumnNames().toArray()) + " rows=" + getRowCount();
	}
}
