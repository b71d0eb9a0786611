/*
 * Holds a progress bar's own table data and exposes its RowsPerPage, CellStyle and ViewAsGrid
 * attributes, plus derived flags such as filtering and selectability. The current row, the row and
 * visible-column iterators, and the last object, column and progress bar are only stored and
 * returned here. Callers set them and read them back while walking rows and columns. A selected
 * row plus a column code pick the selected object, and style lookup climbs the section-parent
 * chain like other style containers.
 */
package it.zenviro.comp.progressbar;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProgressBar extends BasicTelbetixUIComponent implements StylesContainer {

	private static final long serialVersionUID = 1L;
	private static final String ROWS_PER_PAGE = "RowsPerPage";
	/**
	 * Null until setData is called; getDebugInfo and getRowObject return null then, while
	 * getMessages and isFiltered need it to be set.
	 */
	private TelbetixTable data = null;
	private Map<String, TelbetixObject> selectedRow;
	private String columnCode;
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private TelbetixObject lastObject;
	private Column lastColumn;
	private List<Column> currentVisibleColumns;
	private Iterator<Column> currentVisibleColumnsIterator;
	private Iterator<TelbetixObject> currentIterator;
	/**
	 * Starts at -1, before any index has been stored through setCurrentRow.
	 */
	private int currentRow = -1;
	private ProgressBar lastProgressBar;
	private TelbetixTreeNode rowObjectMenu;

	@Override
	public String getClassId() {
		// A dot, the normalized id and a trailing space, so an id of P1 gives ".P1 ".
		return "." + getNormId() + " ";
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
		if (null != getData()) {
			return getData().getDebugInfo();
		} else {
			return null;
		}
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

	public List<NodeLayout<LinkedList<BoxObject>>> getLayout() {
		return layouts;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return getData().getMessages();
	}

	/**
	 * @return the resolved value of the CellStyle attribute
	 */
	public String getMobileCellStyle() {
		return getResolvedAttributeValue("CellStyle");
	}

	/**
	 * Retrieves the Row Object column code which is flagged with the K01 fill code.
	 * 
	 * @return the row object column code, the empty string if no Row Object column exists,
	 *         or null if there is no data.
	 */
	@Override
	public String getRowObject() {
		if (null != getData()) {
			// Takes the first column whose trimmed fill equals K01 ignoring case, so a fill of "
			// k01 " matches; null columns and null fills are skipped, and no match gives the empty
			// string.
			return getData().getColumns().stream()
					.filter(c -> null != c && null != c.getFill() && "K01".equalsIgnoreCase(c.getFill().trim()))
					.map(c -> c.getCode())
					.findFirst().orElse("");
		} else {
			return null;
		}
	}

	public TelbetixTreeNode getRowObjectMenu() {
		return rowObjectMenu;
	}

	public Integer getRowsPerPage() {
		// Defaults to 20 when the attribute is missing or resolves to empty; a value of 15 gives
		// 15, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
		String rpp = "20";
		if (existsAndNotEmptyAttribute(ROWS_PER_PAGE)) {
			rpp =  getResolvedAttributeValue(ROWS_PER_PAGE); 
			if (rpp.isEmpty()) rpp = "20";
		}
		return Integer.valueOf(rpp);
	}

	public Map<String, TelbetixObject> getSelectedRow() {
		return selectedRow;
	}

	public TelbetixObject getSelectedTelbetixObject() {
		String c = getColumnCode();
		Map<String, TelbetixObject> r = getSelectedRow();
		TelbetixObject o = null;
		// A null or empty column code yields null without reading the selected row; otherwise the
		// row's object under that code is returned, which is null if absent.
		if (null != c && !c.isEmpty()) {
			o = r.get(c);
		}
		return o;
	}

	@Override
	public List<StylesContainer> getStylesContainerAncestors() {
		List<StylesContainer> ancestorsStyleComponents = new LinkedList<StylesContainer>();
		// Climbs section parents starting from this component's own section, which must be set,
		// and collects style containers nearest first; the webup is appended last.
		TelbetixUIComponent component = getSection().getParentComponent();
		while (component != null) {
			if (component instanceof StylesContainer) {
				ancestorsStyleComponents.add((StylesContainer) component);
			}
			component = component.getSection() != null ? component.getSection().getParentComponent() : null;
		}
		ancestorsStyleComponents.add(getWebup());
		return ancestorsStyleComponents;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	public boolean isFiltered() {
		for (Column c : getData().getColumns()) {
			// Whitespace-only filter values do not count, and the first column with a non-blank
			// value ends the scan with true.
			if (c.getColumnFilterValue() != null && !c.getColumnFilterValue().trim().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public boolean isSelectable() {
		// True when at least one dynamism is defined.
		return !getDynamisms().isEmpty();
	}

	public boolean isViewAsGrid() {
		// Grid view is on only when ViewAsGrid exists, is non-empty and equals Yes in any case,
		// such as "yes".
		return existsAndNotEmptyAttribute("ViewAsGrid") && "Yes".equalsIgnoreCase(getResolvedAttributeValue("ViewAsGrid"));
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
		this.layouts = layout;
	}

	public void setRowObjectMenu(TelbetixTreeNode rowObjectMenu) {
		this.rowObjectMenu = rowObjectMenu;
	}

	public void setSelectedRow(Map<String, TelbetixObject> selectedRow) {
		this.selectedRow = selectedRow;
	}

	@Override
	public Map<String, Map<String, String>> getStyles() {
		return null;
	}

	@Override
	public void setStyles(Map<String, Map<String, String>> styles) {
	}
}
