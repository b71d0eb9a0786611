/*
 * A progress-bar component backed by a table. It holds the table, a selected row together with a
 * column code, its layouts, and the iteration state used by callers that walk the table: the
 * visible columns, their iterator, an object iterator and the current row index. Once a table is
 * set, messages and debug info come from that table. Setup attributes supply the rows per page,
 * the cell style and the grid-view flag. The component counts as selectable only when it has
 * dynamisms.
 */
package it.zenviro.comp.progressbar;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ProgressBar extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private TelbetixTable data = null;
	private Row selectedRow;
	private String columnCode;
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private TelbetixObject lastObject;
	private Column lastColumn;
	private List<Column> currentVisibleColumns;
	private Iterator<Column> currentVisibleColumnsIterator;
	private Iterator<TelbetixObject> currentIterator;
	/**
	 * -1 means no row has been reached yet.
	 */
	private int currentRow = -1;
	private ProgressBar lastProgressBar;

	public ProgressBar() {
		super();
	}

	public ProgressBar(String id) {
		super(id);
	}

	public String getColumnCode() {
		return columnCode;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PGB;
	}

	public Iterator<TelbetixObject> getCurrentIterator() {
		return currentIterator;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public List<Column> getCurrentVisibleColumns() {
		return currentVisibleColumns;
	}

	public Iterator<Column> getCurrentVisibleColumnsIterator() {
		return currentVisibleColumnsIterator;
	}

	public TelbetixTable getData() {
		return data;
	}

	@Override
	public String getDebugInfo() {
		// Returns null while no table is set.
		if (null != getData()) {
			return getData().getDebugInfo();
		}
		return null;
	}

	public Column getLastColumn() {
		return lastColumn;
	}

	public ProgressBar getLastProgressBar() {
		return lastProgressBar;
	}

	public TelbetixObject getLastObject() {
		return lastObject;
	}

	@Override
	public List<NodeLayout<LinkedList<BoxObject>>> getLayout() {
		return layouts;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		// With no data set yet, the component's own list holds its messages.
		return (getData() == null) ? super.getMessages() : getData().getMessages();
	}

	public String getMobileCellStyle() {
		return getResolvedAttrValue(SetupFieldType.PGB_CELL_STYLE);
	}

	/**
	 * The default is 20 when the attribute is absent or resolves to empty, while a value of "50"
	 * gives 50. A value that is not an integer makes Integer.valueOf throw NumberFormatException.
	 */
	public Integer getRowsPerPage() {
		String rpp = Integer.toString(20);
		if (existsAndNotEmptyAttr(SetupFieldType.PGB_ROW_PER_PAGE)) {
			rpp = getResolvedAttrValue(SetupFieldType.PGB_ROW_PER_PAGE);
			if (rpp.isEmpty())
				rpp = Integer.toString(20);
		}
		return Integer.valueOf(rpp);
	}

	public Row getSelectedRow() {
		return selectedRow;
	}

	/**
	 * Returns the object in the selected row's cell for columnCode. It returns null when the code
	 * is null or empty, or when the row has no cell for that code. A selected row must be set
	 * whenever the code is non-empty.
	 */
	public TelbetixObject getSelectedTelbetixObject() {
		String c = getColumnCode();
		Row r = getSelectedRow();
		TelbetixObject o = null;
		if (null != c && !c.isEmpty())
			o = (r.get(c) != null) ? r.get(c).getTelbetixObject() : null;
		return o;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	/**
	 * True when any column has a filter value that is not blank after trimming. A table must be
	 * set before this is called.
	 */
	public boolean isFiltered() {
		return getData().getColumns().stream()
				.anyMatch(c -> ((c.getColumnFilterValue() != null) && (!c.getColumnFilterValue().trim().isEmpty())));
	}

	public boolean isSelectable() {
		return !getDynamisms().isEmpty();
	}

	public boolean isViewAsGrid() {
		// The check is case-insensitive, so "yes" and "YES" also enable grid view.
		return existsAndNotEmptyAttr(SetupFieldType.PGB_VIEW_AS_GRID)
				&& "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PGB_VIEW_AS_GRID));
	}

	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}

	public void setCurrentIterator(Iterator<TelbetixObject> currentIterator) {
		this.currentIterator = currentIterator;
	}

	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}

	public void setCurrentVisibleColumns(List<Column> currentVisibleColumns) {
		this.currentVisibleColumns = currentVisibleColumns;
	}

	public void setCurrentVisibleColumnsIterator(Iterator<Column> currentVisibleColumnsIterator) {
		this.currentVisibleColumnsIterator = currentVisibleColumnsIterator;
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	public void setLastColumn(Column lastColumn) {
		this.lastColumn = lastColumn;
	}

	public void setLastProgressBar(ProgressBar lastProgressBar) {
		this.lastProgressBar = lastProgressBar;
	}

	public void setLastObject(TelbetixObject lastObject) {
		this.lastObject = lastObject;
	}

	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layout) {
		layouts = layout;
	}

	public void setSelectedRow(Row selectedRow) {
		this.selectedRow = selectedRow;
	}

}
