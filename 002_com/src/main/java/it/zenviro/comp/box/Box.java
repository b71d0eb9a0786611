/*
 * Holds the setup-driven options and the view state of a box component. Most boolean and string
 * getters read a resolved setup attribute, treat a case-insensitive "Yes" as true, and fall back
 * to a fixed default when the attribute is absent. Alongside these it keeps state set by callers,
 * such as layouts, selection, sort, filter and paging. Static helpers inspect a single object for
 * button text, icon and tooltip, mostly by delegating to BoxExbUtil. Default sorting needs
 * resolveColumnDftSort to run before getColumnSortValue or isColumnsSortActive reflect the
 * attribute.
 */
package it.zenviro.comp.box;

import com.telbetix.util.BoxExbUtil;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Box extends TelbetixDataComponent implements LayoutContainer  {

	/**
	 * Riconosce oggetto buttonfun
	 * @param telbetixObjectSelected oggetto
	 */
	public static String buttonFun(TelbetixObject telbetixObjectSelected){
	     // Splits the code on semicolons with a limit of 5 and takes the fifth piece, so
	     // everything after the fourth semicolon is kept whole: "A;B;C;D;E;F" gives "E;F". A code
	     // with fewer than four semicolons throws ArrayIndexOutOfBoundsException.
	     return telbetixObjectSelected.getCodice().split(";",5)[4];
	} 
	
	/**
	 * Ricostruisce icona
	 * @param so oggetto
	 */
	public String buttonIcon(TelbetixObject so) {
	   return BoxExbUtil.buttonIcon(so);
	}

	/**
	 * Individua testo per tooltip bottone
	 * @param so oggetto
	 */
	public static String buttonTooltip(TelbetixObject so) {
		return BoxExbUtil.getBtnTooltip(so);
	}

	/**
	 * Individua libreria icona
	 * @param so oggetto
	 */
	public static String getImageLibrary(TelbetixObject so){
	    return BoxExbUtil.getImageLibrary(so);
	}
	
	/**
	 * Indica se è oggetto icona
	 * @param ogg oggetto
	 */
	public static boolean hasIcon(TelbetixObject ogg){
	    // Null-safe: a null object gives false, and otherwise the canonical form of its class must
	    // match the literal exactly.
	    return null != ogg && "J4;ICO".equals(ogg.getTelbetixClass().getCanonicalForm());
	}
	
	
	/**
	 * Individua testo rappresentato sul bottone
	 * @param so oggetto
	 */
	public String getBtnText(TelbetixObject so) {
		return BoxExbUtil.getBtnText(so);
	}
	
	private String layoutDebug;
	/**
	 * Stays null until resolveColumnDftSort builds it, so getColumnSortValue returns null before
	 * that call.
	 */
	private Map<String, Boolean> columnSortValue;
	private boolean columnsSortActive = false;
	private static final long serialVersionUID = 1L;
	private String sortColumn;
	private Row selectRow = null; //Riga selezionata in precedenza
	private int pageSelected = 1; //Attributo per la pagina selezionata
	private int rowsPerPage = 0;
	private String selectBoxById;
	
	private List<TelbetixObject> decodedFields;
	private String sortBy;
	
	public Box() {
	}

	public Box(String id) {
		super(id);
	}

	private String extendedDebug = "";

	private List<NodeLayout<LinkedList<BoxObject>>> layouts;

	private TelbetixTreeNode defaultRowObjectMenu;

	/**
	 * Kept apart from selectRow: this field is only stored and returned, while selectRow drives
	 * the index computed in getSelectRow.
	 */
	private Row selectedRow;

	private List<Row> selectedRows;

	private String globalFilter;

	private List<Row> filteredRows;
	
	@Override
	public ComponentType getComponentType() {
		return ComponentType.BOX;
	}

	/*
	 * Attribute BoxDataGridColumns|Colonne
	 * <br> Indica il numero di colonne di una griglia (default 3)
	 */
	public String getDataGridColumns() {
		String cols = this.getResolvedAttrValue(SetupFieldType.BOX_COLS);
		// Null, empty and "0" all fall back to "3"; any other text, even non-numeric, is returned
		// unchanged.
		if (null == cols || "".equals(cols) || "0".equals(cols)) cols = "3";
		return cols;
	}
	
	@Override
	public String getDebugInfo() {
		if(null != this.getData())
			return this.getData().getDebugInfo();
		else
			return null;
	}
	
	/**
	 * Restituisce il layout di default.
	 */
	public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
		// Takes the first layout as the default, and gives null when layouts were never set or the
		// list is empty.
		return 	null != layouts
					&& layouts.size() > 0 ?
					layouts.get(0) : 
					null;
	}
	
	@Override
	public TelbetixTreeNode getDefaultRowObjectMenu() {
		return defaultRowObjectMenu;
	}
	
	@Override
	public String getExtendedDebug() {
		return extendedDebug;
	}
	
	/*
	 * Attribute BoxLayout|Indica da che layout deve far partire il raggruppamento
	 * <br> Recupera l'attributo layout.
	 */
	public String getLayoutName() { 
		return this.getResolvedAttrValue(SetupFieldType.BOX_LAYOUT);
	}
	
	/*
	 * Attribute BoxLayout_Number | Numero di layout da generare (default 1)
	 */
	public int getLayoutNumber() {
		int layoutNumber = 1;
		if (this.existsAndNotEmptyAttr(SetupFieldType.BOX_LAYOUT_NUMBER)) {
			try {
				// A non-numeric value prints the stack trace and keeps the default of 1 rather
				// than failing.
				layoutNumber = Integer.parseInt(this.getResolvedAttrValue(SetupFieldType.BOX_LAYOUT_NUMBER));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return layoutNumber;
	}
	
	
	public List<NodeLayout<LinkedList<BoxObject>>> getLayouts() {
		return layouts;
	}
	
	/*
	 * Attribute BoxPageSize|Righe visibili
	 * <br> Setta il numeri di righe 
	 */
	public int getPageSize() {
		// Returns 0 when the attribute is unset, the same case in which isPaginator is false.
		if (this.existsAndNotEmptyAttr(SetupFieldType.BOX_PAGE_SIZE)) {
			// Uses the resolved attribute value. A non-numeric value throws
			// NumberFormatException.
			return Integer.valueOf(this.getResolvedAttrValue(SetupFieldType.BOX_PAGE_SIZE));			
		}else
			return 0;
	}
	
	@Override
	public String getRowObject() {
		if(null != this.getData())
			return this.getData().getRowObject();
		else
			return null;
	}
	
	/*
	 * Attribute BoxSelectRow|Riga da selezionare
	 * <br> Individua eventuale già selezionata
	 * <br> Indica che va evidenziata nel dataset l'indice di riga
	 */
	public int getSelectRow() {
		// Without a previous row set through setSelectRow, the index comes from the attribute.
		// Otherwise it is that row's id plus one, so a row id of "4" gives 5. A missing attribute
		// or an unparsable value leaves -1.
		int rowId = -1;
		if (selectRow==null) {
			if (this.existsAndNotEmptyAttr(SetupFieldType.BOX_SELECT_ROW)) {
				try {
					rowId = Integer.parseInt(this.getResolvedAttrValue(SetupFieldType.BOX_SELECT_ROW));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				rowId = Integer.parseInt(selectRow.getRowId()) + 1;
				
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return rowId;
	}
	
	public Boolean getSelFirst() {
		// Returns FALSE when the attribute is absent, so callers never receive null.
		if (this.existsAndNotEmptyAttr(SetupFieldType.BOX_SEL_FIRST)) {
			return "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.BOX_SEL_FIRST));
		} else {
			return Boolean.FALSE;
		}
	}
	
	/*
	 * Attribute BoxSelectRow|Riga da selezionare
	 * <br> Individua eventuale già selezionata
	 * <br> Indica che va evidenziata nel dataset l'elemento passato.
	 */
	public Row getSelectedRow() {
		return selectedRow;
	}
	
	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_BOX;
	}
	
	/*
	 * Controlla se la box è gestita a colonne
	 */
	public boolean isColumnsView() {
		return this.existsAndNotEmptyAttr(SetupFieldType.BOX_COLS);
	}
	
	public boolean isPaginator() { 
		return this.existsAndNotEmptyAttr(SetupFieldType.BOX_PAGE_SIZE);
	}
	
	public boolean isLoadMRows() { 
		return this.existsAndNotEmptyAttr(SetupFieldType.BOX_LOADMROW) && 
				"Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.BOX_LOADMROW));
	}
	
	@Override
	public void setDefaultRowObjectMenu(TelbetixTreeNode defaultRowObjectMenu) {
		this.defaultRowObjectMenu = defaultRowObjectMenu;
		
	}
	
	@Override
	public void setExtendedDebug(String info) {
		extendedDebug = info;
	}

	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts) {
		this.layouts = layouts;
	}
	
	public void setSelectedRow(Row selectedRow) {
		this.selectedRow = selectedRow;
	}

	@Override
	public String getLayoutDebug() {
		return layoutDebug;
	}

	@Override
	public void setLayoutDebug(String info) {
		layoutDebug = info;
	}

	public Map<String, Boolean> getColumnSortValue() {
		return columnSortValue;
	}

	/**
	 * Builds the map anew on every call. Tokens are separated by "|", and a token "FIELD,D" marks
	 * FIELD as descending. Only an exact, case-sensitive "D" after the comma counts; any other
	 * suffix, or no comma, means ascending.
	 */
	public void resolveColumnDftSort() {
		
		//Costruisce la mappa delle colonne con l'ordinamento di default (true se discendente, "D")
		
		columnSortValue = new LinkedHashMap<>();
		
		if (this.existsAndNotEmptyAttr(SetupFieldType.BOX_DFT_SORT) && !this.getResolvedAttrValue(SetupFieldType.BOX_DFT_SORT).isEmpty()) {
			
			// The flag is set only here and by setColumnsSortActive, and is not cleared when the
			// attribute is missing.
			this.columnsSortActive = true;
			String dftSort = this.getResolvedAttrValue(SetupFieldType.BOX_DFT_SORT);
			List<String> columnsToSort = Arrays.asList(dftSort.split("\\|"));
			
			columnsToSort.stream().forEach(colToSort -> {
				Boolean descend = false;
				String field = colToSort;
				// For "NAME,D|CODE|DATE,A" the map becomes NAME=true, CODE=false, DATE=false, in
				// that order. A comma at position 0 is not treated as a separator, so ",D" becomes
				// a key with false. A repeated field overwrites its flag but keeps its first
				// position.
				int commaPos = colToSort.indexOf(",");
				if (commaPos > 0) {
					field = colToSort.substring(0, commaPos);
					commaPos++;
					descend = colToSort.substring(commaPos).equals("D");
				}
				columnSortValue.put(field,descend);
			});
		}
	}

	/**
	 * @return the columnsSort
	 */
	public boolean isColumnsSortActive() {
		return columnsSortActive;
	}

	/**
	 * @param columnsSort the columnsSort to set
	 */
	public void setColumnsSortActive(boolean columnsSort) {
		this.columnsSortActive = columnsSort;
	}

	/**
	 * @param sortColumn the sortColumn to set
	 */
	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	/**
	 * @return the sortColumn
	 */
	public String getSortColumn() {
		return sortColumn;
	}
	
	public boolean isEnableSort() {
		if (this.existsAndNotEmptyAttr(SetupFieldType.BOX_ENABLE_SORT)) {
			return "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.BOX_ENABLE_SORT));
		}else
			return false;
	}
	
	public String getBadgeCol() {
		return this.getResolvedAttrValue(SetupFieldType.BOX_BADGE_COL);
	}
	
	/**
	 * Indica se la box supporta lo swipe del layout.
	 * Permette di disabilitare lo swipe.
	 */
	public boolean isSwipeDisabled() {
		// Reads getAttrValue rather than the resolved value that the other flags use.
		return "Yes".equalsIgnoreCase(this.getAttrValue(SetupFieldType.BOX_DISABLE_SWIPE));
	}
	
	/**
	 * Indica se l'utente può selezionare piu di una riga
	 */
	public boolean isMultiSelect() {
		return "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.BOX_MULTI_SELECT));
	}
	
	public boolean renderPanel() {
		// The panel is needed whenever either multi-selection or dragging is enabled.
		return this.isMultiSelect() || this.isDraggable();
	}
	
	/*
	 * Attribute BoxShowSelection|
	 * <br> Mostra check di selezione
	 */
	public boolean isShowSelection() {
		return this.existsAndNotEmptyAttr(SetupFieldType.BOX_SHOW_SELECTION) && "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.BOX_SHOW_SELECTION));
	}
	
	/*
	 * Attribute BoxIcons
	 * <br>Indica se mostrare l'icona (default false)
	 */
	public Boolean getShowIcons() {
		if (this.existsAndNotEmptyAttr(SetupFieldType.BOX_ICONE)) {
			return "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.BOX_ICONE));
		}
		else return false;
	}
	
	@Override
	public List<Row> getSelectedRows() {
		// Creates an empty list on first access, and again after setSelectedRows(null), so this
		// getter never returns null.
		if(selectedRows==null){
			selectedRows = new LinkedList<>();
		}
		return selectedRows;
	}
	
	@Override
	public void setSelectedRows(List<Row> selectedRows) {
		this.selectedRows = selectedRows;
	}

	public List<TelbetixObject> getDecodedFields() {
		return decodedFields;
	}

	public void setDecodedFields(List<TelbetixObject> decodedFields) {
		this.decodedFields = decodedFields;
	}
	
	/*
	 * Indica se la box è trascinabile
	 */
	@Override
	public boolean isDraggable() {
		return "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.BOX_DRAG));
	}
	
	//BoxDragAlsoSel
	@Override
	public boolean isDraggableSelection() {
		return "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.BOX_DRAGALSOSEL));
	}
	
	//Mode of drop possibility
	@Override
	public String getDropMode() {
		return this.getResolvedAttrValue(SetupFieldType.BOX_DROP_MODE);
	}
	
	/*
	 * Attribute BoxShowGlobalFilter
	 * <br> Indica di mostrare il filtro globale
	 */
	public boolean isShowGlobalFilter() {
		return "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.BOX_GLOBAL_FILTER));
	}

	public String getGlobalFilter() {
		return globalFilter;
	}

	public void setGlobalFilter(String globalFilter) {
		this.globalFilter = globalFilter;
	}

	public List<Row> getFilteredRows() {
		return filteredRows;
	}

	public void setFilteredRows(List<Row> filteredRows) {
		this.filteredRows = filteredRows;
	}
	
	@Override
	public Boolean forceKetchup() {
		// Three-state: null when the attribute is absent, letting callers tell "not configured"
		// apart from an explicit "No".
		if (this.existsAndNotEmptyAttr(SetupFieldType.BOX_KETCHUP)) {
			return "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.BOX_KETCHUP));
		}else
			return null;
	}

	public void setSelectRow(Row selectRow) {
		this.selectRow = selectRow;
	}

	public String getSortBy() {
		// Falls back to the default sort attribute each time the stored value is null or empty, so
		// setSortBy("") restores the default; a null attribute gives "". Once the value is
		// non-empty, the attribute is no longer re-read.
		if(sortBy == null || sortBy.isEmpty()) {
			if(this.getResolvedAttrValue(SetupFieldType.BOX_DFT_SORT)==null)
				sortBy = "";
			else
				sortBy= this.getResolvedAttrValue(SetupFieldType.BOX_DFT_SORT);	
		}
		
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}
	

	
	public int getPageSelected() {
		return pageSelected;
	}

	public void setPageSelected(int pageSelectd) {
		this.pageSelected = pageSelectd;
	}

	public String getSelectBoxById() {
		return selectBoxById;
	}

	public void setSelectBoxById(String selectBoxById) {
		this.selectBoxById = selectBoxById;
	}

	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public boolean isShowTooltip() {
		// Tooltips are on by default; only an explicit "No", in any case, turns them off.
		return !this.existsAndNotEmptyAttr(SetupFieldType.BOX_SHOW_TOOLTIP)  ||	
				!"No".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.BOX_SHOW_TOOLTIP));
	}
	
	public String getDftGroup() {
		String value = getResolvedAttrValue(SetupFieldType.BOX_DFT_GROUP);
		// Null becomes "" so callers can use the value without a null check; the same holds in
		// getDftLabel and getDftColSize.
		if(value == null) {
			value = "";
		}
		return value;
	}

	
	
	public String getDftLabel() {
		String value = getResolvedAttrValue(SetupFieldType.BOX_DFT_LABEL);
		if(value == null) {
			value = "";
		}
		return value;
	}
	
	public String getDftColSize() {
		String value = getResolvedAttrValue(SetupFieldType.BOX_DFT_COLSIZE);
		if(value == null) {
			value = "";
		}
		return value;
	}
	
	public boolean isScrollOnHover(boolean configScrollOnHover) {
		// An explicit "yes" or "no", in any case, overrides the configured default; any other
		// value, or no attribute, returns configScrollOnHover.
		if(existsAndNotEmptyAttr(SetupFieldType.BOX_SCROLL_ON_HOVER)) {
			String soh = getResolvedAttrValue(SetupFieldType.BOX_SCROLL_ON_HOVER);
			if(soh.equalsIgnoreCase("yes")) {
				return true;
			}else if(soh.equalsIgnoreCase("no")) {
				return false;
			}
			else return configScrollOnHover;
		}
		
		return configScrollOnHover;
	}
}
