package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of a table: one {@link Cell} per column code, in column order. The table sets the row id
 * (the 0-based position at which the row was added). Grouped tables mark their header and footer
 * rows with a cell {@link #GROUPING_ROW_COLUMN_CODE} of class JG;HEADER or JG;FOOTER.
 */
public class Row extends LinkedHashMap<String, Cell> {

	private static final long serialVersionUID = 1L;

	public static final String GROUPING_ROW_COLUMN_CODE = "groupingRowColumnCode";

	private String rowId;
	private TelbetixTreeNode rowObjectMenu;
	private TelbetixTreeNode variableDefaultRowObjectMenu;
	private boolean unselectable;

	public Row() {
	}

	/** A row whose cells hold the given objects. */
	public Row(Map<String, TelbetixObject> objects) {
		// Each object goes into a new Cell, in the iteration order of the given map.
		objects.forEach(this::putTelbetixObject);
	}

	/** A row of the given cells (the flag only tells this constructor from the one of objects). */
	public Row(Map<String, Cell> cells, boolean cellsGiven) {
		// The map entries are copied, but the Cell objects are shared with the given map.
		super(cells);
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public void putTelbetixObject(String column, TelbetixObject object) {
		put(column, new Cell(object));
	}

	/** The objects of the cells, by column code (a copy: changing it leaves the row alone). */
	public Map<String, TelbetixObject> toTelbetixObjectMap() {
		Map<String, TelbetixObject> m = new LinkedHashMap<>();
		// A null cell maps to null. The objects themselves are shared, so changing one changes the
		// cell's object.
		forEach((k, c) -> m.put(k, null == c ? null : c.getTelbetixObject()));
		return m;
	}

	public TelbetixTreeNode getRowObjectMenu() {
		return rowObjectMenu;
	}

	public void setRowObjectMenu(TelbetixTreeNode rowObjectMenu) {
		this.rowObjectMenu = rowObjectMenu;
	}

	public TelbetixTreeNode getVariableDefaultRowObjectMenu() {
		return variableDefaultRowObjectMenu;
	}

	public void setVariableDefaultRowObjectMenu(TelbetixTreeNode variableDefaultRowObjectMenu) {
		this.variableDefaultRowObjectMenu = variableDefaultRowObjectMenu;
	}

	public boolean isUnselectable() {
		return unselectable;
	}

	public void setUnselectable(boolean unselectable) {
		this.unselectable = unselectable;
	}

	public boolean isHeaderRow() {
		return "HEADER".equals(getGroupingKind());
	}

	public boolean isFooterRow() {
		return "FOOTER".equals(getGroupingKind());
	}

	private String getGroupingKind() {
		Cell c = get(GROUPING_ROW_COLUMN_CODE);
		// The kind is the parametro of the marker object, compared case-sensitively. A missing
		// cell or object gives null, so the row is neither header nor footer.
		return null == c || null == c.getTelbetixObject() ? null : c.getTelbetixObject().getParametro();
	}
}
