/*
 * Models a box data component whose getters mostly read resolved setup attributes such as "Cols",
 * "PageSize", "Rows", "SelectRow", "SelFirst", "Layout" and "Columns", and turn them into view
 * settings. Several of them fall back to fixed defaults when an attribute is absent or empty.
 * Layouts, row object menus, the selected row and debug text are plain fields that callers fill
 * through setters and read back unchanged. Static helpers derive button function, tooltip and
 * image data from a selected object, most by delegating to BoxExbUtil. Style lookup walks up
 * parent sections to gather every enclosing styles container, ending with the web root.
 */
package it.zenviro.comp.box;

import com.telbetix.util.BoxExbUtil;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Transformed BOX
 * 
 */
public class Box extends TelbetixDataComponent implements StylesContainer, LayoutContainer{
	
	private static final String COLS = "Cols";
	private static final String PAGESIZE="PageSize";
	
	public static String buttonFun(TelbetixObject telbetixObjectSelected) {
		// Splits into at most five fields on ";" and returns the fifth whole, so later semicolons
		// stay in it; e.g. "a;b;c;d;x;y" yields "x;y". The code must hold at least five fields, or
		// the index throws.
		String[] bsplit = telbetixObjectSelected.getCodice().split(";", 5);
		return bsplit[4];
	}
	
	public String buttonIcon(TelbetixObject so){
		return BoxExbUtil.buttonIcon(so);
	}
	
	public static String buttonTooltip(TelbetixObject so) { 
		return BoxExbUtil.getBtnTooltip(so);
	}
	
	public static String getImageLibrary(TelbetixObject so){
		return BoxExbUtil.getImageLibrary(so);
	}
	
	public static boolean hasIcon(TelbetixObject ogg) {
		// Only objects whose class canonical form is exactly "J4;ICO" count as icons; a null
		// object gives false.
		return null!=ogg &&
				"J4;ICO".equals(ogg.getTelbetixClass().getCanonicalForm());
	}

	@Override
	public String getClassId(){
		// Builds a class selector from a leading dot, the normalised id and a trailing space, so
		// further text can follow it.
		return '.' + getNormId() + ' ';
	}

	private static final long serialVersionUID = 1L;
	
	private String extendedDebug = ""; 
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private TelbetixTreeNode defaultRowObjectMenu;
	private TelbetixTreeNode rowObjectMenu;
	private TelbetixTreeNode variableDefaultRowObjectMenu;
	private Map<String, TelbetixObject> selectedRow;

	public String getColumns() {
		return getResolvedAttributeValue("Columns");
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.BOX;
	}
	
	public String getBtnText(TelbetixObject so){
		return BoxExbUtil.getBtnText(so);
	}
	
	public String getDataGridColumns() {
		// Without a non-empty "Cols" attribute the grid falls back to three columns; isColumnsView
		// applies the same test.
		if (existsAndNotEmptyAttribute(COLS)) {
			return getResolvedAttributeValue(COLS);
		}
		return "3";
	}
	
	@Override
	public String getDebugInfo(){		
		if(null!=getData()){
			return getData().getDebugInfo();
		}
		return null;	
	}

	public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
		// The first layout in the list is the default; a null or empty list gives null.
		return layouts!=null && layouts.size()>0 ? layouts.get(0) : null;
	}

	public TelbetixTreeNode getDefaultRowObjectMenu() {
		return defaultRowObjectMenu;
	}

	@Override
	public String getExtendedDebug(){
		return extendedDebug;
	}

	public String getLayoutName() {
		return getResolvedAttributeValue("Layout");
	}

	public List<NodeLayout<LinkedList<BoxObject>>> getLayouts() {
		return layouts;
	}
	
	public int getPageSize() {
		// Reads the resolved "PageSize" value; a missing or non-numeric value throws, so
		// check isPaginator() first.
		return Integer.valueOf(getResolvedAttributeValue(PAGESIZE));
	}

	@Override
	public String getRowObject() {
		if(null!=getData()){		
			// Takes the code of the first column whose fill, trimmed and compared ignoring case,
			// is "K01", skipping null columns and fills. With data but no such column the result
			// is an empty string, while no data at all gives null, so callers can tell the two
			// cases apart.
			String r = getData().getColumns().stream()
					.filter(c->null!= c && null != c.getFill() && "K01".equalsIgnoreCase(c.getFill().trim()))
					.map(c->c.getCode())
					.findFirst().orElse("");
			return r;
		}
		return null;
	}

	public TelbetixTreeNode getRowObjectMenu() {
		return rowObjectMenu;
	}
	
	public Integer getRowSize(){
		if(existsAndNotEmptyAttribute("Rows")){
			// A present "Rows" value must parse as an integer or valueOf throws; an absent or
			// empty one gives null rather than a number.
			return Integer.valueOf(getResolvedAttributeValue("Rows"));
		}
		return null;
	}
	
	public int getSelectRow() {
		if(existsAndNotEmptyAttribute("SelectRow")){
			String sr = getResolvedAttributeValue("SelectRow");
			return Integer.parseInt(sr);
		}else {
			// -1 means no row is to be preselected.
			return -1;
		}
	}

	public Boolean getSelFirst() {
		if(existsAndNotEmptyAttribute("SelFirst")){
			String selFirstS = getResolvedAttributeValue("SelFirst");
			// Only "Yes" in any case counts as true; any other present value gives false, the same
			// as absence.
			return "Yes".equalsIgnoreCase(selFirstS);
        }else {
        	return Boolean.FALSE;
        }
	}

	public Map<String, TelbetixObject> getSelectedRow() {
		return selectedRow;
	}

	@Override
	public Map<String, Map<String, String>> getStyles() {
		return null;
	}

	@Override
	public List<StylesContainer> getStylesContainerAncestors() {
		List<StylesContainer> ancestorsStyleComponents = new LinkedList<>(); 
		// Starts from the parent of this box's own section, so getSection must not be null here.
		// Each step climbs to the parent of the current component's section and stops when a
		// section or parent is missing. Matches are collected nearest first, and getWebup() is
		// appended last, so the list runs from the closest container to the outermost.
		TelbetixUIComponent component = getSection().getParentComponent();
		while(null!=component){
			if(component instanceof StylesContainer){
				ancestorsStyleComponents.add((StylesContainer)component);
			}
			component = component.getSection()!=null?component.getSection().getParentComponent():null;
		}
		ancestorsStyleComponents.add(this.getWebup());
		return ancestorsStyleComponents;
	}

	public TelbetixTreeNode getVariableDefaultRowObjectMenu() {
		return variableDefaultRowObjectMenu;
	}
	
	@Override
	public List<ComponentType> getViewAs(){
		return VIEWAS_TABLE;
	}

	public boolean isColumnsView() {
		return existsAndNotEmptyAttribute(COLS);
	}

	public boolean isPaginator() {
		return existsAndNotEmptyAttribute(PAGESIZE);
	}

	public void setDefaultRowObjectMenu(TelbetixTreeNode defaultRowObjectMenu) {
		this.defaultRowObjectMenu = defaultRowObjectMenu;
	}

	@Override
	public void setExtendedDebug(String info){
		extendedDebug=info;
	}
	
	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts) {
		this.layouts = layouts;
	}

	public void setRowObjectMenu(TelbetixTreeNode rowObjectMenu) {
		this.rowObjectMenu=rowObjectMenu;
		
	}

	public void setSelectedRow(Map<String, TelbetixObject> selectedRow) {
		this.selectedRow = selectedRow;
	}

	@Override
	public void setStyles(Map<String, Map<String, String>> styles) {}
	
	public void setVariableDefaultRowObjectMenu(TelbetixTreeNode variableDefaultRowObjectMenu) {
		this.variableDefaultRowObjectMenu = variableDefaultRowObjectMenu;
	}

	private String layoutDebug;
	
	@Override
	public String getLayoutDebug() {
		return layoutDebug;
	}

	@Override
	public void setLayoutDebug(String info) {
		layoutDebug=info;
		
	}
	
	
}
