/*
 * Matrix backs a table view: it holds the table given to setData and reads setup attributes to
 * work out per-column totals, default sort, filters and column widths, then answers the view's
 * questions about paging, scrolling, export, icons and cell classes. setData runs a fixed
 * sequence: totals are parsed from attributes, the table is optionally wrapped in a GroupedTable,
 * the result is stored through the parent class, and only then are filters, sort and widths
 * resolved, because those look up columns through getData(). The footer methods read the
 * column-to-operations map built by that sequence, so they need setData to have run first. Row,
 * column and iterator fields are holders that the view sets and reads back; nothing in this class
 * advances them.
 */
package it.zenviro.comp.matrix;

import com.telbetix.grouping.GroupBy;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.util.BoxExbUtil;
import com.telbetix.util.MatExuUtil;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Matrix is the Table Component implementation.
 */
public class Matrix extends TelbetixDataComponent implements StylesContainer {

	private static final long serialVersionUID = 1L;

	/**
	 * The two values of viewMode; EXB_MODE is the default, and setExbView and setInpView switch
	 * between them.
	 */
	private static final int EXB_MODE = 0;
	private static final int INP_MODE = 1;

	/**
	 * Key in columnTotalValue that getColumnHasTotal falls back to when a column has no SUM entry
	 * of its own; the count and average checks never look at it.
	 */
	private static final String ALL = "*ALL";

	private static final String FILTER = "Filter";
	private static final String DFT_TOTAL = "DftTotal";
	private static final String DFT_SORT = "DftSort";
	private static final String SHW_TOTAL = "ShowTotal";
	private static final String ENABLE_SORT = "EnableSort";

	/**
	 * Operation names as parsed from DftTotal, the text before "(". getColumnHas* and
	 * isAtLeastOne* match them exactly and case-sensitively, so "sum" is not recognised.
	 */
	private static final String SUM = "SUM";
	private static final String COUNT = "COUNT";
	private static final String AVERAGE = "AVG";

	private static final String ROWS_PER_PAGE = "RowsPerPage";
	private static final String COLS_WIDHT = "ColsWidth";

	private static final String SHOW_FILTER = "ShowFilter";
	private static final String SCROLLABLE = "Scrollable";
	private static final String SCROLL_HEIGHT = "ScrollHeight";
	private static final String SCROLL_WIDTH = "ScrollWidth";
	private static final String FIXED_L_COL = "FixedLCol";
	private static final String FIXED_T_ROW = "FixedTRow";
	private static final String FORCE_ONE_LINE = "ForceOneLine";

	/**
	 * Row-count threshold for isHugeTable, which compares with >=, so a table of exactly 2000 rows
	 * is already huge.
	 */
	private static final int HUGE_TABLE_ROWS = 2000;

	/**
	 * Read by getSelectedTelbetixObject, so it must be set before that method is called with a
	 * non-empty column code.
	 */
	private Map<String, TelbetixObject> selectedRow;

	/**
	 * Image objects with a badge keep only the first three ";" parts of the codice: "A;B;C;D"
	 * becomes "A;B;C". Other images return the whole codice, non-images their canonical form, and
	 * null gives "".
	 */
	public static String getCellImageName(TelbetixObject telbetixObject) {
		if (null == telbetixObject) {
			return "";
		}
		if (telbetixObject.isImage()) {
			String codice = telbetixObject.getCodice();
			if (telbetixObject.objHasImageBadge()) {
				String[] split = codice.split(";");
				if (split.length > 3) {
					return split[0] + ";" + split[1] + ";" + split[2];
				}
			}
			return codice;
		} else {
			return telbetixObject.getCanonicalForm();
		}
	}

	public static String getImageLibrary(TelbetixObject so) {
		return BoxExbUtil.getImageLibrary(so);
	}

	public static boolean renderButton(TelbetixObject so) {
		return BoxExbUtil.renderButton(so);
	}

	public static boolean renderCommandLink(TelbetixObject so) {
		return BoxExbUtil.renderCommandLink(so);
	}

	/**
	 * Three-state flag: null means "follow the ShowFilter attribute" in hasFilters.
	 * resolveColumnFilter sets it to true whenever an EQ filter is applied.
	 */
	private Boolean columnsFiltersActive = false;
	private boolean columnsTotalsActive = false;
	private boolean columnsSortActive = false;
	/**
	 * These four hold only the answer of the most recent getColumnHas* call for any column; each
	 * call overwrites its field before returning.
	 */
	private Boolean columnHasTotal;
	private Boolean columnHasCount;
	private Boolean columnHasAverage;
	private Boolean columnHasSort;
	/**
	 * Column code, or the "*ALL" key, mapped to its operations in DftTotal order; replaced with a
	 * new map on every setData.
	 */
	private Map<String, String[]> columnTotalValue;
	/**
	 * Column code mapped to true for descending; the LinkedHashMap keeps the order of the DftSort
	 * entries.
	 */
	private Map<String, Boolean> columnSortValue;
	private String dummyColumnFilterValue = ""; // Filter value not bound to a specific column
	private Map<String, Integer> columnColsWidth;
	private String columnCode;
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private List<Column> currentVisibleColumns;
	private Iterator<Column> currentVisibleColumnsIterator;
	private Iterator<TelbetixObject> currentIterator;
	private int currentRow = -1;
	private TelbetixTreeNode rowObjectMenu;
	private TelbetixTreeNode defaultRowObjectMenu;
	private TelbetixTreeNode variableDefaultRowObjectMenu;
	private TelbetixTreeNode uiExtButtons;

	private int viewMode = EXB_MODE;

	private List<FilterTag> filterTags;
	private TelbetixObject filterComboValue;

	/**
	 * True only for button objects whose icon does not start with the J4;WEBICO; prefix;
	 * getCssClass turns such prefixed icons into a class name instead.
	 */
	public boolean addCssClass(TelbetixObject telbetixObject) {
		return telbetixObject.isButton() && !buttonIcon(telbetixObject).startsWith("J4;WEBICO;");
	}

	public String buttonIcon(TelbetixObject so) {
		return BoxExbUtil.buttonIcon(so);
	}

	/**
	 * While the flag is still null, hasFilters returns the ShowFilter attribute, so the first
	 * toggle gives its opposite: ShowFilter "Yes" with a null flag becomes false.
	 */
	public void changeColumnsFilterState() {
		if (columnsFiltersActive == null) {
			columnsFiltersActive = !hasFilters();
		} else {
			columnsFiltersActive = !isColumnsFiltersActive();
		}
	}

	public void changeColumnsTotalsState() {
		columnsTotalsActive = !isColumnsTotalsActive();
	}

	/*
	 * Returns whether the column is sorted in descending order
	 */
	public boolean columnSortDescend(String colName) {
		// The getColumnHasSort check makes sure a map value exists before it is unboxed, so
		// unsorted columns report false.
		boolean descend = false;
		if (getColumnHasSort(colName)) {
			descend = columnSortValue.get(colName);
		}
		return descend;
	}

	/**
	 * Returns null for an unknown column or for one with neither a formula nor an operation. A
	 * formula wins over aggregates, and among aggregates average beats count, which beats sum: a
	 * column with both SUM and COUNT shows its count.
	 */
	public TelbetixObject footerColumnValue(String colName) {

		TelbetixObject columnFootValue = null;

		Column column = getData().getColumnByName(colName);

		if (null != column) {

			String pureMahtFormula = getPureMathFormula(colName);

			if (!"".equals(pureMahtFormula)) {

				Column uIColumn = new Column();
				uIColumn.setCode(colName);
				uIColumn.setOgg(column.getOgg());
				uIColumn.setLun(column.getLun());

				uIColumn.setFormula(pureMahtFormula);

				// The formula is evaluated against a single-row table of aggregates. get(0) relies
				// on footerTable always adding exactly one row.
				UITelbetixTable uITelbetixTable = footerTable();
				RowVariableContext rowVariableContext = new RowVariableContext();

				// Adding the field codice as variable in the context

				rowVariableContext.putAll(uITelbetixTable.getWrapped().getRows().get(0).entrySet().stream()
						.collect(Collectors.toMap(e -> e.getKey(),
								e -> "(" + e.getValue().getAsPrimitiveLiteral() + ")")));
				TelbetixObject so = uITelbetixTable.createCellTelbetixObject(rowVariableContext, uIColumn);
				columnFootValue = so;
			} else {
				if (getColumnHasAverage(colName)) {
					columnFootValue = getData().avg(column);
				} else if (getColumnHasCount(colName)) {
					columnFootValue = getData().count(column);
				} else if (getColumnHasTotal(colName)) {
					columnFootValue = getData().sum(column);
				}
			}
		}
		return columnFootValue;
	}

	/**
	 * The column's own formula wins. Otherwise the Formulas attribute is split on "|" with
	 * surrounding spaces dropped, and the first entry starting with colName gives its third ";"
	 * part: "C05;X;C03*2" yields "C03*2". Fewer than three parts, or no match, give "". The caller
	 * has already checked that the column exists.
	 */
	private String getPureMathFormula(String colName) {
		String pureMathFormula = "";
		Column column = getData().getColumnByName(colName);
		String formula = column.getFormula();
		if (null != formula && !formula.isEmpty()) {
			pureMathFormula = formula;
		} else if (existsAndNotEmptyAttribute("Formulas")) {
			String[] formulas = getAttributeValue("Formulas").split("\\s*\\|\\s*", -1);
			for (String f : formulas) {
				if (f.startsWith(colName)) {
					String[] pureMathFormulas = f.substring(f.indexOf(colName)).split(";");
					if (pureMathFormulas.length > 2) {
						pureMathFormula = pureMathFormulas[2];
					}
					return pureMathFormula;
				}
			}
			return pureMathFormula;
		}
		return pureMathFormula;
	}

	/**
	 * Each column gets an object of its canonical form whose codice is the average, count or sum,
	 * with the same priority footerColumnValue uses. Columns without an operation are still added,
	 * with the codice that the constructor gives.
	 */
	private UITelbetixTable footerTable() {
		Map<String, TelbetixObject> row = new HashMap<>();

		for (Column column : getData().getColumns()) {
			TelbetixObject telbetixObject = new TelbetixObject(column.getCanonicalForm());
			String colCode = column.getCode();
			if (getColumnHasAverage(colCode)) {
				telbetixObject.setCodice(getData().avg(column).getCodice());
			} else if (getColumnHasCount(colCode)) {
				telbetixObject.setCodice(getData().count(column).getCodice());
			} else if (getColumnHasTotal(colCode)) {
				telbetixObject.setCodice(getData().sum(column).getCodice());
			}
			row.put(colCode, telbetixObject);
		}

		TelbetixTable telbetixTable = new TelbetixTableImpl();
		telbetixTable.addRow(row);
		return new UITelbetixTable(telbetixTable);
	}

	/**
	 * Rows that carry the groupingRowColumnCode cell get "GR-" plus its parameter, for example
	 * "GR-HEADER", the value isHeaderRow tests for; other rows and null give "".
	 */
	public String getGroupedCellClass(Map<String, TelbetixObject> myRow) {
		String styleClass = "";
		if (null != myRow && myRow.containsKey("groupingRowColumnCode")) {
			TelbetixObject type = myRow.get("groupingRowColumnCode");
			styleClass = "GR-" + type.getParametro();
		}
		return styleClass;
	}

	public String getBtnText(TelbetixObject so) {
		return BoxExbUtil.getBtnText(so);
	}

	public String getBtnTooltip(TelbetixObject so) {
		return BoxExbUtil.getBtnTooltip(so);
	}

	public String getCellClass(Map<String, TelbetixObject> myRow, Column column) {
		return MatExuUtil.getCellClass(getData(), myRow, column);
	}

	@Override
	public String getClassId() {
		// Builds a CSS class selector from the normalised id, with a trailing space so a
		// descendant selector can be appended directly.
		return "." + getNormId() + " ";
	}

	public String getColumnCode() {
		return columnCode;
	}

	public Map<String, Integer> getColumnColsWidth() {
		return columnColsWidth;
	}

	public final String getColumnFilterValue() {
		return dummyColumnFilterValue;
	}

	/**
	 * Looks only at the column's own entry; unlike getColumnHasTotal it has no "*ALL" fallback.
	 */
	public Boolean getColumnHasAverage(String colName) {
		columnHasAverage = Boolean.FALSE;
		if (null != columnTotalValue && null != columnTotalValue.get(colName)
				&& Arrays.asList(columnTotalValue.get(colName)).contains(AVERAGE)) {
			columnHasAverage = Boolean.TRUE;
		}
		return columnHasAverage;
	}

	public Boolean getColumnHasCount(String colName) {
		columnHasCount = Boolean.FALSE;
		if (null != columnTotalValue && null != columnTotalValue.get(colName)
				&& Arrays.asList(columnTotalValue.get(colName)).contains(COUNT)) {
			columnHasCount = Boolean.TRUE;
		}
		return columnHasCount;
	}

	public Boolean getColumnHasSort(String colName) {
		columnHasSort = Boolean.FALSE;
		if (null != columnSortValue && null != columnSortValue.get(colName)) {
			columnHasSort = Boolean.TRUE;
		}
		return columnHasSort;
	}

	/**
	 * The column's own entry is checked first, then the "*ALL" entry. With "*ALL" mapped to SUM,
	 * every column reports a total.
	 */
	public Boolean getColumnHasTotal(String colName) {
		columnHasTotal = Boolean.FALSE;

		if (null != columnTotalValue) {
			if (null != columnTotalValue.get(colName) && Arrays.asList(columnTotalValue.get(colName)).contains(SUM)) {
				columnHasTotal = Boolean.TRUE;
			} else if (null != columnTotalValue.get(ALL)
					&& Arrays.asList(columnTotalValue.get(ALL)).contains(SUM)) {
				columnHasTotal = Boolean.TRUE;
			}
		}

		return columnHasTotal;
	}

	public Map<String, Boolean> getColumnSortValue() {
		return columnSortValue;
	}

	public Integer getColumnWidth(String colName) {
		if (null != columnColsWidth) {
			return columnColsWidth.get(colName);
		}
		return null;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.MAT;
	}

	/**
	 * A blank icon gives "", and a J4;WEBICO; icon loses that prefix: "J4;WEBICO;x" gives "x".
	 * When the codice opens with a bracket, ";icon" is appended if its variable M is empty and
	 * ";image" otherwise, before the result goes through getSecureTelbetixStyleClass.
	 */
	public static String getCssClass(TelbetixObject so) {
		String buttonIcon = BoxExbUtil.buttonIcon(so);
		if (buttonIcon.trim().isEmpty()) {
			return "";
		}
		if (buttonIcon.startsWith("J4;WEBICO;")) {
			return buttonIcon.substring("J4;WEBICO;".length());
		}
		if (BoxExbUtil.isOpenBracket(so.getCodice())) {
			if (BoxExbUtil.getVariableValue(so.getCodice(), "M").isEmpty()) {
				buttonIcon += ";icon";
			} else {
				buttonIcon += ";image";
			}
		}
		return TelbetixUtils.getSecureTelbetixStyleClass(buttonIcon);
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

	@Override
	public String getDebugInfo() {
		if (null != getData()) {
			return getData().getDebugInfo();
		}
		return null;
	}

	public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
		// The first layout, or null when there is none.
		return (layouts != null && layouts.size() > 0) ? layouts.get(0) : null;
	}

	public TelbetixTreeNode getDefaultRowObjectMenu() {
		return defaultRowObjectMenu;
	}

	/**
	 * True when some column writes an attribute named in its Fill, so its cells are edited in
	 * place.
	 */
	public boolean isEditableData() {
		return getData() != null && getData().getColumns().stream()
				.anyMatch(c -> c.getFillEditableAttribute() != null && !c.getFillEditableAttribute().isEmpty());
	}

	/**
	 * The ReadOnly attribute of the setup (EXB) is "Yes".
	 */
	public boolean getReadOnly() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.EXB_READ_ONLY));
	}

	/**
	 * True when the matrix is an input table (Tbl attribute "Yes"): its input columns are edited.
	 */
	public boolean isIsTbl() {
		return "Yes".equalsIgnoreCase(getResolvedAttributeValue("Tbl"));
	}

	/**
	 * True with 2000 rows or more, which the view draws without per-row features.
	 */
	public boolean isHugeTable() {
		return getData() != null && getData().getRowCount() >= HUGE_TABLE_ROWS;
	}

	/**
	 * A huge table inside a section is drawn with a fixed layout.
	 */
	public boolean isFixedLayout() {
		return getSection() != null && isHugeTable();
	}

	public TelbetixTreeNode getUiExtButtons() {
		return uiExtButtons;
	}

	public void setUiExtButtons(TelbetixTreeNode uiExtButtons) {
		this.uiExtButtons = uiExtButtons;
	}

	public TelbetixTreeNode getVariableDefaultRowObjectMenu() {
		return variableDefaultRowObjectMenu;
	}

	public Boolean getDftTotal() {
		if (existsAndNotEmptyAttribute(DFT_TOTAL)) {
			// True only when the resolved value has a non-blank character. hasDftTotal, by
			// contrast, accepts any non-empty value, so a value of "  " makes hasDftTotal true and
			// this method false.
			return getResolvedAttributeValue(DFT_TOTAL).trim().isEmpty() ? Boolean.FALSE : Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	public TelbetixObject getFilterComboValue() {
		return filterComboValue;
	}

	public List<FilterTag> getFilterTags() {
		return filterTags;
	}

	/**
	 * Only columns whose object class has type NR get "numberCell"; a null column or a missing
	 * class gives "".
	 */
	public String getHeaderCellClass(Column column) {
		if (column != null) {
			TelbetixObject telbetixObject = column.getColumnObject();
			if (null != telbetixObject && null != telbetixObject.getTelbetixClass()
					&& "NR".equals(telbetixObject.getTelbetixClass().getTipo())) {
				return "numberCell";
			}
		}
		return "";
	}

	public String getHeaderIconName(Column column) {
		return column.getCanonicalForm();
	}

	public String getImgField() {
		return getResolvedAttributeValue("ImgField");
	}

	public List<NodeLayout<LinkedList<BoxObject>>> getLayout() {
		return layouts;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		// Messages come from the table when one is set, otherwise from the parent class.
		return null == getData() ? super.getMessages() : getData().getMessages();
	}

	public String getMobileCellStyle() {
		return getResolvedAttributeValue("CellStyle");
	}

	@Override
	public String getRowObject() {
		if (null != getData()) {
			// Code of the first column whose Fill, trimmed and ignoring case, is K01. It gives ""
			// when no column matches and null when there is no table.
			return getData().getColumns().stream()
					.filter(c -> null != c && null != c.getFill() && "K01".equalsIgnoreCase(c.getFill().trim()))
					.map(c -> c.getCode()).findFirst().orElse("");
		}
		return null;
	}

	public TelbetixTreeNode getRowObjectMenu() {
		return rowObjectMenu;
	}

	/**
	 * Defaults to 50 when the attribute is absent or resolves empty. A non-numeric value makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public Integer getRowsPerPage() {
		String rpp = "50"; // Default value
		if (hasRowsPerPage()) {
			rpp = getResolvedAttributeValue(ROWS_PER_PAGE);
			if (rpp.isEmpty()) {
				rpp = "50"; // Default value
			}
		}
		return Integer.valueOf(rpp);
	}

	public Map<String, TelbetixObject> getSelectedRow() {
		return selectedRow;
	}

	/**
	 * Gives null when no column code is set; otherwise looks that code up in the selected row.
	 */
	public TelbetixObject getSelectedTelbetixObject() {
		String c = getColumnCode();
		Map<String, TelbetixObject> r = getSelectedRow();
		TelbetixObject o = null;
		if (null != c && !c.isEmpty()) {
			o = r.get(c);
		}
		return o;
	}

	public int getSelectRow() {
		if (existsAndNotEmptyAttribute("SelectRow")) {
			// Gives -1 when the attribute is absent; a non-numeric value makes parseInt throw.
			return Integer.parseInt(getResolvedAttributeValue("SelectRow"));
		}
		return -1;
	}

	public Boolean getSelFirst() {
		if (existsAndNotEmptyAttribute("SelFirst")) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("SelFirst"));
		}
		return Boolean.FALSE;
	}

	@Override
	public Boolean getShowCmdBar() {
		// The command bar is shown unless ShowCmdBar is explicitly "No", in any case.
		if (existsAndNotEmptyAttribute("ShowCmdBar") && "No".equalsIgnoreCase(getResolvedAttributeValue("ShowCmdBar"))) {
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	public Boolean getShowHeader() {
		if (existsAndNotEmptyAttribute("ShowHeader")) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ShowHeader"));
		}
		return Boolean.TRUE;
	}

	public Boolean getShowIcons() {
		if (existsAndNotEmptyAttribute("Icone")) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("Icone"));
		}
		return false;
	}

	/**
	 * Styles are not provided by this component.
	 */
	@Override
	public Map<String, Map<String, String>> getStyles() {
		return null;
	}

	@Override
	public List<StylesContainer> getStylesContainerAncestors() {
		List<StylesContainer> ancestorsStyleComponents = new LinkedList<>();
		// Climbs from this component's section to the parent component, then that component's
		// section and its parent, stopping at a component with no section. StylesContainers are
		// collected nearest first, and the webup root is always appended last. This component must
		// itself have a section.
		for (TelbetixUIComponent component = getSection().getParentComponent(); component != null; component = component
				.getSection() != null ? component.getSection().getParentComponent() : null) {
			if (component instanceof StylesContainer) {
				ancestorsStyleComponents.add((StylesContainer) component);
			}
		}
		ancestorsStyleComponents.add(getWebup());
		return ancestorsStyleComponents;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	public int getViewMode() {
		return this.viewMode;
	}

	/**
	 * A null value or null filter passes. Otherwise the filter, which must be a String, is
	 * lower-cased with the given locale and matched as a substring of the codice or the testo:
	 * filter "Ab" matches codice "xaBy".
	 */
	public boolean handleFilter(Object v, Object filter, Locale locale) {
		boolean ris = true;
		if (filter != null && v != null) {
			TelbetixObject so = (TelbetixObject) v;
			String filterValue = ((String) filter).toLowerCase(locale);
			ris = so.getCodice() != null && so.getCodice().toLowerCase(locale).contains(filterValue);
			if (so.getTesto() != null) {
				ris = ris || so.getTesto().toLowerCase(locale).contains(filterValue);
			}
			return ris;
		}
		return ris;
	}

	/**
	 * If both TelbetixObject have a non null testo it will be the base of comparison.
	 * Otherwise, if both are progress bars, their values are compared; else the
	 * objects themselves are compared.
	 * 
	 * @param s1
	 * @param s2
	 * @return a negative integer, zero, or a positive integer as the first object
	 *         is less than, equal to, or greater than the second one.
	 */
	public int handleSort(Object s1, Object s2) {
		// Texts are compared with String.compareTo, which is case-sensitive and character by
		// character, so "10" sorts before "9". If only one object has a testo, the progress-bar or
		// natural comparison is used instead.
		TelbetixObject so1 = (TelbetixObject) s1;
		TelbetixObject so2 = (TelbetixObject) s2;

		if (so1.getTesto() != null && so2.getTesto() != null) {
			return so1.getTesto().compareTo(so2.getTesto());
		} else {
			if (so1.isProgressBar() && so2.isProgressBar()) {
				return so1.getValueFromProgressBar().compareTo(so2.getValueFromProgressBar());
			}
			return so1.compareTo(so2);
		}
	}

	public boolean hasAction() {
		return !getDynamisms().isEmpty();
	}

	/**
	 * True only when the number of width entries equals the number of visible columns: three
	 * visible columns with ColsWidth naming two give false.
	 */
	public boolean hasCustomWidth() {
		return columnColsWidth != null && !columnColsWidth.isEmpty()
				&& columnColsWidth.keySet().size() == getData().getVisibleColumns().size();
	}

	public boolean hasScrollable() {
		if (existsAndNotEmptyAttribute(SCROLLABLE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue(SCROLLABLE));
		}
		return false;
	}

	public boolean hasForceOneLine() {
		if (existsAndNotEmptyAttribute(FORCE_ONE_LINE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue(FORCE_ONE_LINE));
		}
		return true; // when not set, behaves as "Yes"
	}

	public String scrollHeight() {
		if (existsAndNotEmptyAttribute(SCROLL_HEIGHT)) {
			return getResolvedAttributeValue(SCROLL_HEIGHT);
		}
		return "";
	}

	public String scrollWidth() {
		if (existsAndNotEmptyAttribute(SCROLL_WIDTH)) {
			return getResolvedAttributeValue(SCROLL_WIDTH);
		}
		return "";
	}

	public String fixedLCol() {
		if (existsAndNotEmptyAttribute(FIXED_L_COL)) {
			return getResolvedAttributeValue(FIXED_L_COL);
		}
		return "";
	}

	public String fixedTRow() {
		if (existsAndNotEmptyAttribute(FIXED_T_ROW)) {
			return getResolvedAttributeValue(FIXED_T_ROW);
		}
		return "";
	}

	public boolean hasDftTotal() {
		// Any non-empty resolved value counts, whitespace included; compare getDftTotal.
		return existsAndNotEmptyAttribute(DFT_TOTAL) && !getResolvedAttributeValue(DFT_TOTAL).isEmpty();
	}

	public boolean hasFilters() {
		// An explicit flag set by toggling, a setter or an applied filter overrides the ShowFilter
		// attribute.
		if (columnsFiltersActive != null) {
			return columnsFiltersActive;
		}
		return "Yes".equalsIgnoreCase(getResolvedAttributeValue(SHOW_FILTER));
	}

	public boolean hasHeaderIcon(Column column) {
		// An icon needs ShowIcons on, a non-empty column object and a defined class.
		if (getShowIcons() && (null != column) && (null != column.getOgg()) && !"".equals(column.getOgg())
				&& column.isTelbetixClassDefined()) {
			return true;
		}
		return false;
	}

	public boolean hasImage() {
		return existsAndNotEmptyAttribute("ImgField");
	}

	public Boolean hasLayoutImage() {
		// "hasImage" is parsed with Boolean.valueOf, so only "true" in any case gives true; a
		// missing layout, map or key gives false.
		return (getDefaultLayout() != null && getDefaultLayout().getAttributes() != null
				&& getDefaultLayout().getAttributes().get("hasImage") != null)
						? Boolean.valueOf(getDefaultLayout().getAttributes().get("hasImage"))
						: Boolean.FALSE;
	}

	public boolean hasRowsPerPage() {
		return existsAndNotEmptyAttribute(ROWS_PER_PAGE);
	}

	public boolean hasVisibility(Column column) {
		if ((null != column)) {
			if (!column.isHidden()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires setData to have run, since columnTotalValue must exist, and requires every column
	 * to have a non-null object. Columns of object NR get SUM and all others COUNT, replacing
	 * entries that came from DftTotal.
	 */
	public void initDefaultDft() {
		for (Column column : getData().getColumns()) {
			if (column.getOgg().equals("NR")) {
				columnTotalValue.put(column.getCode(), new String[] { SUM });
			} else {
				columnTotalValue.put(column.getCode(), new String[] { COUNT });
			}
		}
	}

	public boolean isColumnsFiltersActive() {
		return columnsFiltersActive != null && columnsFiltersActive;
	}

	public boolean isColumnsSortActive() {
		return columnsSortActive;
	}

	public boolean isColumnsTotalsActive() {
		return columnsTotalsActive;
	}

	public boolean isEnableSort() {
		// Sorting is off while DftGroup is set, whatever EnableSort says. It defaults to on when
		// EnableSort is absent.
		if (isGroupingActive()) {
			return false;
		}
		if (existsAndNotEmptyAttribute(ENABLE_SORT)) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue(ENABLE_SORT));
		}
		return true;
	}

	public boolean isExbView() {
		return this.viewMode == EXB_MODE;
	}

	/**
	 * True when any column holds a non-blank filter value, for example one set by
	 * resolveColumnFilter.
	 */
	public boolean isFiltered() {
		return getData().getColumns().stream()
				.anyMatch(c -> null != c.getColumnFilterValue() && !c.getColumnFilterValue().trim().isEmpty());
	}

	public boolean isGlobalFilter() {
		// Reads the raw attribute values through getAttributeValue rather than the resolved ones,
		// and needs both ShowFilter and GlobalFilter to be "Yes".
		return "Yes".equalsIgnoreCase(getAttributeValue(SHOW_FILTER))
				&& "Yes".equalsIgnoreCase(getAttributeValue("GlobalFilter"));
	}

	public boolean isGroupingActive() {
		return existsAndNotEmptyAttribute("DftGroup");
	}

	public boolean isHeaderRow(Map<String, TelbetixObject> row) {
		if (row != null && row.containsKey("groupingRowColumnCode")) {
			return "HEADER".equals(row.get("groupingRowColumnCode").getParametro());
		}
		return false;
	}

	public boolean isInpView() {
		return this.viewMode == INP_MODE;
	}

	public boolean isSelectable() {
		return !getDynamisms().isEmpty();
	}

	public boolean isShowTotal() {
		return existsAndNotEmptyAttribute(SHW_TOTAL)
				&& "Yes".equalsIgnoreCase(getResolvedAttributeValue(SHW_TOTAL));
	}

	public boolean isViewAsGrid() {
		return !"No".equalsIgnoreCase(getResolvedAttributeValue("ViewAsGrid"));
	}

	public boolean objHasIcon(TelbetixObject ogg) {
		// Assumes the object has a non-null telbetix class; otherwise getTelbetixClass() would throw.
		if (null != ogg && "J4;ICO".equals(ogg.getTelbetixClass().getCanonicalForm())) {
			return true;
		}
		return false;
	}

	public boolean objHasImage(TelbetixObject ogg) {
		// Carries the same assumption as objHasIcon: a non-null object must have a class.
		if (null != ogg && "J4;IMG".equals(ogg.getTelbetixClass().getCanonicalForm())) {
			return true;
		}
		return false;
	}

	public boolean objIsDate(TelbetixObject telbetixObjectSelected) {
		// A non-null object must have a non-null codice. An empty codice gives false even when the
		// type is D8.
		if (telbetixObjectSelected != null && !telbetixObjectSelected.getCodice().isEmpty()) {
			String t = telbetixObjectSelected.getTipo();
			if (("D8").equals(t)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "C01=100|C02=80" gives {C01=100, C02=80} in that order. Entries with no "=" or a leading "="
	 * are skipped, as are unknown or hidden columns. A non-integer width makes parseInt throw.
	 */
	private void resolveColumnColsWidth() {
		columnColsWidth = new LinkedHashMap<String, Integer>();

		if (existsAndNotEmptyAttribute(COLS_WIDHT)) {
			String colsWidt = getResolvedAttributeValue(COLS_WIDHT);
			String[] split = colsWidt.split("\\|");
			for (String s : split) {
				int equalsPos = s.indexOf("=");
				if (equalsPos > 0) {
					String colName = s.substring(0, equalsPos);
					String width = s.substring(equalsPos + 1);
					if (getData().getColumnByName(colName) != null && !getData().getColumnByName(colName).isHidden()) {
						columnColsWidth.put(colName, Integer.parseInt(width));
					}
				}
			}
		}
	}

	/**
	 * The match is exact and case-sensitive: "Label" keeps only placeholder {0}, "Value" only {1},
	 * and any other text shows both.
	 */
	private String getGroupLabelTemplate(String groupLabelDisplay) {
		String r;
		switch (groupLabelDisplay) {
		case "Label":
			r = "{0}";
			break;
		case "Value":
			r = "{1}";
			break;
		default:
			r = "{0} = {1}";
			break;
		}
		return r;
	}

	/*
	 * Resolves the default sort columns from DftSort: a list of columns separated
	 * by "|". Each column may be followed by ",D" for descending order (example:
	 * C01,D); otherwise the sort is ascending.
	 */
	public void resolveColumnDftSort() {
		// Entries are split on the first comma, and only an exact "D" after it means descending:
		// "C03|C01,d" gives {C03=false, C01=false}. columnsSortActive is only ever set to true
		// here, never reset to false.
		columnSortValue = new LinkedHashMap<String, Boolean>();

		if (existsAndNotEmptyAttribute(DFT_SORT) && !getResolvedAttributeValue(DFT_SORT).isEmpty()) {
			columnsSortActive = true;
			String dftSort = getResolvedAttributeValue(DFT_SORT);
			List<String> columnsToSort = new ArrayList<String>();
			columnsToSort = Arrays.asList(dftSort.split("\\|"));

			for (int i = 0; i < columnsToSort.size(); i++) {

				String colToSort = columnsToSort.get(i);
				Boolean descend = false;
				String field = colToSort;

				int commaPos = colToSort.indexOf(",");
				if (commaPos > 0) {
					field = colToSort.substring(0, commaPos);
					commaPos++; // Jump the comma
					descend = colToSort.substring(commaPos).equals("D");
				}
				columnSortValue.put(field, descend);
			}
		}
	}

	/**
	 * "C01;EQ;abc|C02;EQ;x" stores each value on its column and sets the filter flag. The first
	 * entry whose operator is not EQ stops the loop, leaving later entries unapplied. Each entry
	 * must have three ";" parts and name an existing column.
	 */
	private void resolveColumnFilter() {
		String filters = null;
		if (existsAndNotEmptyAttribute(FILTER)) {
			filters = getResolvedAttributeValue(FILTER);
			if (null != filters && !"".equals(filters.trim())) {
				String[] columnFilters = filters.split("\\|");
				for (String columnFilter : columnFilters) {
					String[] fieldOpValue = columnFilter.split(";");
					if (fieldOpValue[1].equals("EQ")) { // Para valor
						getData().getColumnByName(fieldOpValue[0]).setColumnFilterValue(fieldOpValue[2]);
						columnsFiltersActive = true;
					} else {
						return;
					}
				}
			}
		}
	}

	/**
	 * Every "|" entry must contain "("; the text before it is the operation and the text up to
	 * ")", or to the end if ")" is missing, is the key: "SUM(C01)|COUNT(C01)" gives C01 -> [SUM,
	 * COUNT]. columnsTotalsActive is reset here from ShowTotal on every setData.
	 */
	private void resolveColumnTotalAndCount() {

		columnTotalValue = new HashMap<String, String[]>();

		columnsTotalsActive = isShowTotal();

		if (hasDftTotal()) {

			// Possibili valori reali di DftTotal
			// SUM(ALL)
			// COUNT(ALL)
			// GXG(UN);SUM(UN);COUNT(ALL)|SUM(UC)

			String dftTotal = getResolvedAttributeValue(DFT_TOTAL);
			List<String> columnOperations = new ArrayList<String>();
			columnOperations = Arrays.asList(dftTotal.split("\\|"));

			for (int i = 0; i < columnOperations.size(); i++) {
				String operation = columnOperations.get(i).substring(0, columnOperations.get(i).indexOf("("));
				String field = columnOperations.get(i).substring(columnOperations.get(i).indexOf("(") + 1,
						columnOperations.get(i).indexOf(")") > 0 ? columnOperations.get(i).indexOf(")")
								: columnOperations.get(i).length());
				if (null == columnTotalValue.get(field)) {
					columnTotalValue.put(field, new String[] { operation });
				} else {
					String[] operations = columnTotalValue.get(field);
					// The array grows by one per repeated key, so duplicates are kept:
					// "SUM(C01)|SUM(C01)" gives [SUM, SUM].
					int newLength = operations.length + 1;

					String[] newOperations = new String[newLength];
					System.arraycopy(operations, 0, newOperations, 0, operations.length);

					newOperations[operations.length] = operation;

					columnTotalValue.put(field, newOperations);
				}
			}
		}
	}

	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}

	public void setColumnFilterValue(String columnFilterValue) {
		this.dummyColumnFilterValue = columnFilterValue;
	}

	public void setColumnsFiltersActive(Boolean columnsFiltersActive) {
		this.columnsFiltersActive = columnsFiltersActive;
	}

	public void setColumnsSortActive(boolean columnsSortActive) {
		this.columnsSortActive = columnsSortActive;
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

	@Override
	public void setData(UITelbetixTable uiTable) {
		uiTable.setComponent(this);
		// Totals depend only on attributes, so they can be resolved before the table is stored.
		resolveColumnTotalAndCount();

		if (existsAndNotEmptyAttribute("DftGroup")) {
			// The grouped table, not uiTable, is passed to super.setData, so every later getData()
			// call, including those in the resolve steps below, sees the grouped rows.
			GroupedTable gt = new GroupedTable(uiTable);

			if (existsAndNotEmptyAttribute("GroupLabelDisplay")) {
				gt.setGroupLabelTemplate(getGroupLabelTemplate(getAttributeValue("GroupLabelDisplay").trim()));
			}

			// DftGroup is read from the EXB setup attributes, not through
			// getResolvedAttributeValue. Each "|" entry is a column, optionally followed by ",H"
			// to hide it; for example "C01,H|C02" groups by C01 (hidden) and C02. The result is an
			// ordered Set, so duplicate entries collapse and entry order is kept.
			gt.setGroupBy(Arrays.stream(getSetup().getAttributes(SetupKey.EXB).get("DftGroup").split("\\|")).map(v -> {
				GroupBy groupBy = new GroupBy();
				groupBy.setColumn(v.replaceAll("\\,\\s*H", "").trim());
				groupBy.setHidden(v.matches(".*\\,\\s*H"));
				return groupBy;
			}).collect(Collectors.toCollection(LinkedHashSet::new)));
			gt.groupRows();

			super.setData(gt);
		} else {
			super.setData(uiTable);
		}
		uiTable.setComponent(this);
		// These three steps look columns up through getData(), so they have to follow
		// super.setData.
		resolveColumnFilter();
		resolveColumnDftSort();
		resolveColumnColsWidth();
	}

	public void updateData() {
		// Re-runs the whole setData sequence on the table now stored. Totals, sort and widths are
		// rebuilt, and filters are applied again.
		setData(this.getData());
	}

	public void setDefaultRowObjectMenu(TelbetixTreeNode defaultRowObjectMenu) {
		this.defaultRowObjectMenu = defaultRowObjectMenu;
	}

	public void setVariableDefaultRowObjectMenu(TelbetixTreeNode variableDefaultRowObjectMenu) {
		this.variableDefaultRowObjectMenu = variableDefaultRowObjectMenu;
	}

	public void setExbView() {
		this.viewMode = EXB_MODE;
	}

	public void setFilterComboValue(TelbetixObject filterComboValue) {
		this.filterComboValue = filterComboValue;
	}

	public void setFilterTags(List<FilterTag> filterTags) {
		this.filterTags = filterTags;
	}

	public void setInpView() {
		this.viewMode = INP_MODE;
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
	public void setStyles(Map<String, Map<String, String>> styles) {
		// not supported
	}

	public Boolean showExportToExcel(LoocupSession.Device type) {
		// The default is true only for device W. ToExcel "No" or "Yes" overrides it either way.
		// With ToExcel absent and ShowCmdBar "No", the result is false even on W.
		Boolean showExportToExcel = LoocupSession.Device.W.equals(type) ? Boolean.TRUE : Boolean.FALSE;
		if (existsAndNotEmptyAttribute("ToExcel") && "No".equalsIgnoreCase(getResolvedAttributeValue("ToExcel"))) {
			showExportToExcel = Boolean.FALSE;
		} else if (existsAndNotEmptyAttribute("ToExcel") && "Yes".equalsIgnoreCase(getResolvedAttributeValue("ToExcel"))) {
			showExportToExcel = Boolean.TRUE;
		} else if (!existsAndNotEmptyAttribute("ToExcel") && !getShowCmdBar()) {
			showExportToExcel = Boolean.FALSE;
		}
		return showExportToExcel;
	}

	public boolean showExportToPdf() {
		// Follows the command-bar setting unless ToPdf is set; a ToPdf value other than "Yes"
		// disables the export.
		boolean export = getShowCmdBar();

		if (existsAndNotEmptyAttribute("ToPdf")) {
			export = "Yes".equalsIgnoreCase(getResolvedAttributeValue("ToPdf"));
		}

		return export;
	}

	public Map<String, String[]> getColumnTotalValue() {
		return columnTotalValue;
	}

	/**
	 * This and the next two methods scan only visible columns and only their own entries, ignoring
	 * "*ALL". They need columnTotalValue to have been built by setData.
	 */
	public boolean isAtLeastOneColumnHasTotal() {
		for (Column column : getData().getVisibleColumns()) {
			if (columnTotalValue.containsKey(column.getCode())
					&& Arrays.asList(columnTotalValue.get(column.getCode())).contains(SUM)) {
				return true;
			}
		}
		return false;
	}

	public boolean isAtLeastOneColumnHasAverage() {
		for (Column column : getData().getVisibleColumns()) {
			if (columnTotalValue.containsKey(column.getCode())
					&& Arrays.asList(columnTotalValue.get(column.getCode())).contains(AVERAGE)) {
				return true;
			}
		}
		return false;
	}

	public boolean isAtLeastOneColumnHasCount() {
		for (Column column : getData().getVisibleColumns()) {
			if (columnTotalValue.containsKey(column.getCode())
					&& Arrays.asList(columnTotalValue.get(column.getCode())).contains(COUNT)) {
				return true;
			}
		}
		return false;
	}

}
