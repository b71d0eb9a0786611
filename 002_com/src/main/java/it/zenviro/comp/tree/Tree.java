/*
 * A tree component that reads its display options from a Setup, resolving each attribute under the
 * TRE key first and then the ACC key. It registers itself as a listener on its own
 * PropertyChangeSupport, so setRoot and setSetup fire events whose handler shares or copies setup
 * attribute groups between the component and the root node before the new value is stored. Column
 * totals come from resolveColumnTotalAndCount, which first refreshes the totals flag and then
 * parses a total definition into a field-to-operation map. Values with no setup field are kept in
 * a lazily created map, keyed by enum name and type-checked on write.
 */
package it.zenviro.comp.tree;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Structured component &TRE.
 */
public class Tree extends TelbetixTreeNodeDataComponent implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Used both as the event name when firing and to tell events apart in propertyChange.
	 */
	private static final String ROOT_PROPERTY_NAME = "root";
	private static final String SETUP_PROPERTY_NAME = "setup";

	/**
	 * Each constant carries the type that a stored value must be assignable to;
	 * setUnsetuppedAttribute enforces it and the map key is the constant's name().
	 */
	public enum unsettupped_attribute { checkboxFilters (Map.class);

		private Class<?> attributeType;

		unsettupped_attribute(Class<?> attributeType){
			this.attributeType = attributeType;
		}

		public Class<?> getAttributeType() {
			return attributeType;
		}
	}

	private boolean kupLoaded = false;
	private boolean accordion = false;

	public boolean isKupLoaded() {
		return kupLoaded;
	}

	public void setKupLoaded(boolean kupLoaded) {
		this.kupLoaded = kupLoaded;
	}

	public boolean isAccordion() {
		return accordion;
	}

	public void setAccordion(boolean accordion) {
		this.accordion = accordion;
	}

	/**
	 * The pcs field initializer runs before this body, so pcs is ready here; without this
	 * registration propertyChange would never run and setup attributes would not cascade to or
	 * from the root.
	 */
	public Tree() {
		pcs.addPropertyChangeListener(this);
	}

	public Tree(String id) {
		super(id);
		pcs.addPropertyChangeListener(this);
	}

	/**
	 * Returns -1 when the attribute is missing or blank; otherwise the trimmed value is parsed, so
	 * a non-numeric value throws NumberFormatException.
	 */
	public int getClickItem() {
		int index = -1;
		Setup s = getSetup();
		if (null != s && existsAndNotEmptyAttr(SetupFieldType.TRE_CLICK_ITEM)) {
			index = Integer.parseInt(getResolvedAttrValue(SetupFieldType.TRE_CLICK_ITEM).trim());
		}
		return index;
	}

	private TelbetixTreeNode editingNode;

	public TelbetixTreeNode getEditingNode() {
		return editingNode;
	}

	private boolean isEditing;

	public boolean getIsEditing() {
		return isEditing;
	}

	public void setIsEditing(boolean isEditing) {
		this.isEditing = isEditing;
	}

	/**
	 * Same parsing rules as getClickItem: -1 when unset, NumberFormatException on a non-numeric
	 * value.
	 */
	public int getSelItem() {
		int index = -1;
		Setup s = getSetup();
		if (null != s && existsAndNotEmptyAttr(SetupFieldType.TRE_SEL_ITEM)) {
			index = Integer.parseInt(getResolvedAttrValue(SetupFieldType.TRE_SEL_ITEM).trim());
		}
		return index;
	}

	public String getSelName() {
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_SEL_NAME)) {
			return getResolvedAttrValue(SetupFieldType.TRE_SEL_NAME);
		} else {
			return null;
		}
	}

	/**
	 * An explicit TRE_DFT_TOTAL always wins; only when it is absent and totals are active is a
	 * default built from the columns, else the result is empty. columnsTotalsActive must be
	 * refreshed first, as resolveColumnTotalAndCount does.
	 */
	private String getResolvedDftTotalWithDefault(){
		String dftTotal = "";
		if (isColumnsTotalsActive() && !hasDftTotal()) {
			dftTotal = getDefaultDftTotalValue();
		} else if (hasDftTotal()) {
			dftTotal = getResolvedAttrValue(SetupFieldType.TRE_DFT_TOTAL);
		}
		return dftTotal;
	}

	/**
	 * Reads the EXB_FILTER attribute (field;op;value|field;op;value...)
	 * and sets the filter value of each matching column.
	 */
	public void resolveColumnFilter() {
			// Does nothing without a root or the attribute. Example: "A;EQ;1|B;NE;2|C" keeps only
			// ["A","EQ","1"], since B uses another operator and C has fewer than three parts, so
			// column A gets filter value "1"; unknown column names are skipped.
			if (null != getRoot() && existsAndNotEmptyAttr(SetupFieldType.EXB_FILTER)) {
				String filters = getResolvedAttrValue(SetupFieldType.EXB_FILTER);
				if (null == filters || "".equals(filters.trim())) return;

				String[] columnFilters = filters
						.split("\\|");
				Arrays.stream(columnFilters)
						.map(columnFilter -> columnFilter.split(";"))
						.filter(fieldOpValue -> fieldOpValue.length >= 3 && fieldOpValue[1].equals("EQ")) // we handle EQ only
						.forEach(fieldOpValue -> {
							if (null != getRoot().getColumnByName(fieldOpValue[0])) {
								getRoot().getColumnByName((fieldOpValue[0])).setColumnFilterValue(fieldOpValue[2]);
							}
						});
			}
	}

	private Map<String, String> columnTotalValue;

	public void resolveColumnTotalAndCount(){
		// A new map is created on every call, so totals from an earlier call are discarded.
		columnTotalValue = new HashMap<String, String>();
		String dftTotal = "";
		// The flag must be set before the default total is derived, because
		// getResolvedDftTotalWithDefault reads it.
		columnsTotalsActive = isShowTotal();
		dftTotal = getResolvedDftTotalWithDefault();
		// dftTotal is formatted as OPERATION(field)|OPERATION(field)...
		if (!StringUtils.isBlank(dftTotal)) {
			List<String> columnOperations = Arrays.asList(dftTotal.split("\\|"));
			for (int i = 0; i < columnOperations.size(); i++) {
				// Each entry must contain '('. Example: "SUM(QTY)|COUNT(A" gives QTY->SUM and
				// A->COUNT, since a missing ')' takes the field to the end of the entry; a
				// repeated field keeps the last operation.
				String operation = columnOperations.get(i).substring(0,columnOperations.get(i).indexOf("("));
				String field = columnOperations.get(i).substring(columnOperations.get(i).indexOf("(")+1, columnOperations.get(i).indexOf(")") > 0 ? columnOperations.get(i).indexOf(")") : columnOperations.get(i).length());
				columnTotalValue.put(field, operation);
			}
		}
	}

	/**
	 * Builds one entry per root column, SUM for columns whose Ogg is "NR" and COUNT otherwise,
	 * joined by '|'; e.g. QTY (NR) and DESC give "SUM(QTY)|COUNT(DESC)". Returns an empty string
	 * without a root or columns.
	 */
	public String getDefaultDftTotalValue(){
		String dftTotal = "";
		if (getRoot()!=null){
			Collection<Column> columns = getRoot().getColumns();
			if (columns!=null){
				for (Column column : columns){
					// The separator goes before every entry but the first, which works because
					// each column appends a non-empty entry.
					if (!dftTotal.equals("")) {
						dftTotal += "|";
					}
					if (column.getOgg().equals("NR")){
						dftTotal += "SUM(" + column.getCode() + ")";
					}
					else {
						dftTotal += "COUNT(" + column.getCode() + ")";
					}
				}
			}
		}
		return dftTotal;
	}

	/**
	 * Only resolveColumnTotalAndCount updates this, so it stays false until that runs.
	 */
	private boolean columnsTotalsActive = false;

	public boolean isColumnsTotalsActive(){
		return columnsTotalsActive;
	}

	private String columnCode;

	public String getColumnCode() {
		return columnCode;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.TRE;
	}

	@Override
	public String getDebugInfo() {
		if (null != getRoot()) {
			return getRoot().getDebugInfo();
		} else {
			return null;
		}
	}

	@Override
	public String getFun() {
		// Null when there is no root or the root has no fun.
		return null != getRoot() && getRoot().getFun() != null ? getRoot().getFun().toString() : null;
	}

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	private PropertyChangeSupport getPcs() {
		return pcs;
	}

	public Boolean getReadOnly() {
		// A missing attribute gives null, which does not equal "No", so the tree counts as
		// read-only unless the value is "No" in any case.
		return !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_READ_ONLY));
	}

	private Object selected;

	public Object getSelected() {
		return selected;
	}

	public boolean getSelFirst() {
		boolean selfirst = false;
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_SEL_FIRST)) {
			// Unlike most flags here, the match is case-sensitive.
			selfirst = "Yes".equals(getResolvedAttrValue(SetupFieldType.TRE_SEL_FIRST));
		}
		return selfirst;
	}

	public int getAutoFilterOn() {
		// Defaults to 15 when the attribute is unset.
		int index = 15;
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_AUTO_FILTER_ON)) {
			index = Integer.parseInt(getResolvedAttrValue(SetupFieldType.TRE_AUTO_FILTER_ON).trim());
		}
		return index;
	}

	@Override
	public Setup getSetup() {
		// Lazily creates the setup without going through setSetup, so no setup change event fires
		// and no cascading happens.
		if (null == setup) {
			setup = new Setup();
		}
		return setup;
	}

	@Override
	public UIPopup getUIPopup()  {
		// The component's own popup takes precedence over the root's.
		if (super.getUIPopup() != null) {
			return super.getUIPopup();
		}
		return (getRoot() != null) ? getRoot().getUIPopup() : null;
	}

	private Object userData;

	public Object getUserData() {
		return userData;
	}

	public boolean hasAction() {
		return !getDynamisms().isEmpty();
	}

	public Boolean hasDoubleClick() {
		Collection<Dynamism> dblC = getDynamisms("DblClick");
		return dblC != null && !dblC.isEmpty();
	}

	@Override
	public boolean isDynExpand() {
		// True only for "Yes" in any case; unset means false.
		return existsAndNotEmptyAttr(SetupFieldType.TRE_DYN_EXPAND)
				&& "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_DYN_EXPAND));
	}

	public int getMaxDepth() {
		int index = -1;
		Setup s = getSetup();
		if (null != s && existsAndNotEmptyAttr(SetupFieldType.TRE_MAXDEPTH)) {
			index = Integer.parseInt(getResolvedAttrValue(SetupFieldType.TRE_MAXDEPTH).trim());
		}
		return index;
	}

	public boolean isShowColumns() {
		return existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_COLUMNS)
				&& "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_SHOW_COLUMNS));
	}

	public boolean isExpanded() {
		// Expanded by default: only a set value other than "Yes" collapses.
		return !existsAndNotEmptyAttr(SetupFieldType.TRE_EXPANDED)
				|| "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_EXPANDED));
	}

	public boolean isFilterable() {
		// Defaults to false with a case-sensitive match, while isKupFilterable below defaults to
		// true and ignores case.
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_FILTER_ENABLED)) {
			return "Yes".equals(getResolvedAttrValue(SetupFieldType.TRE_FILTER_ENABLED));
		} else {
			return false;
		}
	}

	public boolean isKupFilterable() {
		String filterable = "Yes";
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_FILTER_ENABLED)) {
			filterable = getResolvedAttrValue(SetupFieldType.TRE_FILTER_ENABLED);
		}
		return "Yes".equalsIgnoreCase(filterable);
	}

	public boolean isFiltered() {
		// Needs a non-null root; true once any column has a non-blank filter value, for example
		// after resolveColumnFilter.
		return getRoot().getColumns().stream().anyMatch(c -> null != c.getColumnFilterValue() && !c.getColumnFilterValue().trim().isEmpty());
	}

	public boolean isGlobalFilter() {
		// Reads raw values through getAttrValue rather than the resolved ones used elsewhere.
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TRE_FILTER_ENABLED))
				&& "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TRE_GLOBAL_FILTER));
	}

	public String getGlobalFilterValue() {
		// Returns "" rather than the stored value when global filtering is off.
		if (!isGlobalFilter()) return "";
		return getAttrValue(SetupFieldType.TRE_GLOBAL_FILTER_VALUE);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Both setters fire before storing the new value, so the new root or setup must be taken
		// from the event; getRoot and getSetup would still return the old one.
		String eventName = evt.getPropertyName();
		TelbetixTreeNode r;
		if (ROOT_PROPERTY_NAME.equals(eventName)) {
			// A new root clears any user data tied to the previous one.
			setUserData(null);
			r = (TelbetixTreeNode) evt.getNewValue();
		} else {
			r = getRoot();
		}
		Setup s;
		if (SETUP_PROPERTY_NAME.equals(eventName)) {
			s = (Setup) evt.getNewValue();
		} else {
			s = getSetup();
		}

		// PropertyChangeSupport does not fire when old and new values are equal and non-null, so
		// setting the same object again skips this step.
		if ((ROOT_PROPERTY_NAME.equals(eventName) || SETUP_PROPERTY_NAME.equals(eventName)) && (null != s && null != r)) {
			/*
			 * to cascade setup attributes
			 */
			Setup rSetup = r.getSetup();
			// A root without a setup receives the component's own Setup object, shared rather than
			// copied; rSetup is still null then, so the copies below are skipped.
			if (rSetup == null){
				r.setSetup(s);
			}
			// Root attribute groups fill only empty ACC or TRE groups of the component's setup;
			// groups already present are kept.
			if ((null != rSetup) && s.getAttributes(ComponentType.ACC.getSetupKey()).isEmpty()) {
				s.setAttributes(ComponentType.ACC.getSetupKey(), rSetup.getAttributes(ComponentType.ACC.getSetupKey()));
			}
			if ((null != rSetup) && s.getAttributes(ComponentType.TRE.getSetupKey()).isEmpty()) {
				s.setAttributes(ComponentType.TRE.getSetupKey(), rSetup.getAttributes(ComponentType.TRE.getSetupKey()));
			}
		}
	}

	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}

	public void setEditingNode(TelbetixTreeNode editingNode) {
		this.editingNode = editingNode;
	}

	@Override
	public void setFun(String fun) {
		// Requires a root; the fun is stored on the root node, not on the component.
		getRoot().setFunFromString(fun);
	}

	@Override
	public void setRoot(TelbetixTreeNode root) {
		// Firing before super.setRoot lets the listener see the old root via getRoot.
		getPcs().firePropertyChange(ROOT_PROPERTY_NAME, getRoot(), root);
		super.setRoot(root);
	}

	public void setSelected(Object selected) {
		this.selected = selected;
	}

	@Override
	public void setSetup(Setup setup) {
		// Uses the field rather than getSetup so the old value may be null and no setup is created
		// just to fire the event.
		getPcs().firePropertyChange(SETUP_PROPERTY_NAME, this.setup, setup);
		this.setup = setup;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public boolean hasHeaderIcon(Column column){
		// True only when icons are shown and the column has a non-empty Ogg with a defined class.
		if (getShowIcons() && (null != column && null != column.getOgg())
				&& !"".equals(column.getOgg())&& column.isTelbetixClassDefined()) return true;
		return false;
}

	 public boolean hasDftTotal(){
		return existsAndNotEmptyAttr(SetupFieldType.TRE_DFT_TOTAL) && !getResolvedAttrValue(SetupFieldType.TRE_DFT_TOTAL).isEmpty();
	}

	public Boolean getShowIcons () {
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_ICONE)){
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_ICONE));
		}
		return false;
	}

	public String getIcone () {
		return getResolvedAttrValue(SetupFieldType.TRE_ICONE);
	}

	public String getHeaderIconName(Column column) {
			return column.getCanonicalForm();
	}

	public boolean isShowObject() {
		return ! existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_OBJ)
				|| ! "No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_SHOW_OBJ));
	}

	 public String getDensity() {
	 	final String attr = getResolvedAttrValue(SetupFieldType.TRE_DENSITY);
	 	return attr == null ? "" : attr;
	 }

	public Boolean getShowHeader() {
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_HEADER)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_SHOW_HEADER));
		}
		return Boolean.TRUE;
	}

	public boolean hasImage(Column column,TelbetixObject so){
		// so must be non-null once the column checks pass, since its codice is read before the
		// null test.
		if(null != column && null != column.getOgg() && "J4;IMG".equals(column.getCanonicalForm()) && !"".equals(so.getCodice()) && null != so.getCodice()) return true;
		else return false;
	}

	public boolean hasIcon(Column column,TelbetixObject telbetixObject) {
		// Missing object, class or code means no icon. Icon classes, code-version objects, web
		// icons and columns whose Ogg contains '[' get an icon even when icons are off; other
		// objects need icons on and must not be a button, string, text, numeric type or empty ";;"
		// object.
		if (null == telbetixObject || null == telbetixObject.getTelbetixClass() || null == telbetixObject.getCodice() || telbetixObject.getCodice().isEmpty()) return false;
		if ("J4;ICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) || "VO;COD_VER".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) || "J4;WEBICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) || column.getOgg().contains("[")) return true;
		if (getShowIcons()) {
			if (!telbetixObject.getCodice().isEmpty() && !"J4;BTN".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && !"J1;STR".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && !"J1;TXT".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && !"NR".equals(telbetixObject.getTelbetixClass().getTipo()) && !";;".equals(telbetixObject.getCanonicalForm())) {
				return true;
			}
			return false;
		}
		return false;
	}

	public boolean addCssClass(TelbetixObject telbetixObject){
		// True for buttons unless their icon prefix is a web icon.
		return telbetixObject.isButton() && !buttonIcon(telbetixObject).startsWith("J4;WEBICO;");
	}

	public String buttonIcon(TelbetixObject telbetixObjectSelected){
		if (telbetixObjectSelected==null || telbetixObjectSelected.getCodice().isEmpty()){
			return "";
		}
		else {
			// The code needs at least three ';'-separated parts. Example: "J4;ICO;ADD;X;Y;Z" with
			// limit 5 splits into J4, ICO, ADD, X, "Y;Z" and returns "J4;ICO;ADD".
			final String[] chunks = telbetixObjectSelected.getCodice().split(";", 5);
			return chunks[0] + ";" + chunks[1] + ";" + chunks[2];
		}
	}

	public boolean isSpecificIcon(){
		return "Specific".equalsIgnoreCase(getIcone());
	}

	@Deprecated
	@Override
	public boolean existsAndNotEmptyAttribute(String attribute) {
		// These overrides route every attribute lookup through TRE first and ACC second, which is
		// how accordion settings reach the tree.
		return existsAndNotEmptyAttribute(SetupKey.TRE, attribute) || existsAndNotEmptyAttribute(SetupKey.ACC, attribute);
	}

	@Deprecated
	@Override
	public String getAttributeValue(String attribute) {
		// orElse evaluates the ACC lookup even when TRE has a value; a non-null TRE value, even
		// empty, wins.
		return Optional.ofNullable(getAttributeValue(ComponentType.TRE, attribute))
				.orElse(getAttributeValue(ComponentType.ACC, attribute));
	}

	@Deprecated
	@Override
	public String getResolvedAttributeValue(String attribute) {
		return Optional.ofNullable(getResolvedAttributeValue(SetupKey.TRE, attribute)).orElse(getResolvedAttributeValue(SetupKey.ACC, attribute));
	}

	@Deprecated
	@Override
	public String getResolvedAttributeValue(String attribute, VariableContext ctx) {
		return Optional.ofNullable(getResolvedAttributeValue(SetupKey.TRE, attribute, ctx)).orElse(getResolvedAttributeValue(SetupKey.ACC, attribute, ctx));
	}

	@Override
	public boolean existsAndNotEmptyAttr(SetupFieldType setupField) {
		// True when the field is set and non-empty under either key.
		return existsAndNotEmptyAttr(SetupKey.TRE, setupField) || existsAndNotEmptyAttr(SetupKey.ACC, setupField);
	}

	@Override
	public String getResolvedAttrValue(SetupFieldType setupField) {
		// Same fallback as the legacy methods: a null TRE value falls back to ACC, while any
		// non-null value, even empty, wins.
		return Optional.ofNullable(getResolvedAttrValue(ComponentType.TRE, setupField)).orElse(getResolvedAttrValue(ComponentType.ACC, setupField));
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}

	@Override
	public Boolean forceKetchup() {
		// Three states: null when unset, so the caller can apply its own default.
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_KETCHUP)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_KETCHUP));
		}
		return null;
	}

	public boolean isFixedLayout() {
		// Needs a non-null root once a section exists; true when the tree holds at least 2000
		// nodes.
		if (getSection() == null) return false;

		return checkNodesMoreThanX(2000);
	}

	private boolean checkNodesMoreThanX(int nrOfNodesToCheck) {
		// The count starts at 1 to include the root itself.
		int currentCount = countNode(getRoot(), 1, nrOfNodesToCheck);
		return currentCount >= nrOfNodesToCheck;
	}

	/**
	 * @return the number of counted nodes, stopping as soon as nrOfNodesToCheck is reached
	 */
	private int countNode(TelbetixTreeNode node, int currentCount, int nrOfNodesToCheck) {
		// Adds the node's direct children, then recurses depth-first, stopping once the limit is
		// reached. Example: a root with 3 children of 2 each counts 1+3, then 2 per child, for 10.
		currentCount += node.getChildCount();
		if (currentCount >= nrOfNodesToCheck) return currentCount;
		for (TelbetixTreeNode child: node.getChildren()) {
			currentCount = countNode(child, currentCount, nrOfNodesToCheck);
			if (currentCount >= nrOfNodesToCheck) return currentCount;
		}
		return currentCount;
	}

	public boolean isShowTooltip() {
		return ! existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_TOOLTIP)
				|| ! "No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_SHOW_TOOLTIP));
	}

	//La condizione dello show total dipende dalla visualizzazione delle colonne
	public boolean isShowTotal() {
		// In ketchup view mode the column-aware rule applies; otherwise only an explicit "Yes"
		// shows totals.
		if(isKetchupViewMode()) return isKupShowTotal();
		return existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_TOTAL)
				&& "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_SHOW_TOTAL));
	}

	public boolean isKupShowTotal(){
		String showTotal = "Yes";
		// Hidden columns always mean no totals; with columns shown, totals are on unless the
		// attribute says otherwise.
		if(isShowColumns()){
			if(existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_TOTAL)) {
				showTotal = getResolvedAttrValue(SetupFieldType.TRE_SHOW_TOTAL);
			}
		} else {
			showTotal = "No";
		}
		return "Yes".equalsIgnoreCase(showTotal);
	}

	@Override
	public Boolean getShowCmdBar() {
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_CMD_BAR)) {
			// Only an explicit "No" hides the command bar; missing or other values show it.
			if ("No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_SHOW_CMD_BAR))) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	public Map<String, String> getColumnTotalValue() {
		// Null until resolveColumnTotalAndCount has run.
		return columnTotalValue;
	}

	public void clearUnsetuppedAttributes(){
		getUnsetuppedAttributes().clear();
	}

	public boolean existsUnsetuppedAttribute(unsettupped_attribute attr) {
		return getUnsetuppedAttribute(attr) != null;
	}

	public Object removeUnsetuppedAttribute(unsettupped_attribute attr) {
		return getUnsetuppedAttributes().remove(attr.name());
	}

	public Object getUnsetuppedAttribute(unsettupped_attribute attr) {
		return getUnsetuppedAttributes().get(attr.name());
	}

	public void setUnsetuppedAttribute(unsettupped_attribute attr, Object value) {
		// value must be non-null; e.g. a HashMap is accepted for checkboxFilters (Map) while a
		// String throws RuntimeException.
		if (!attr.getAttributeType().isAssignableFrom(value.getClass())) {
			throw new RuntimeException("Type of unsetupped attribute "+attr.name()+"["+value.getClass().getName()+"] does not match the desired one ["+attr.getAttributeType().getName()+"]");
		}
		getUnsetuppedAttributes().put(attr.name(), value);
	}

	private HashMap<String, Object> unsetuppedAttributes;

	private HashMap<String, Object> getUnsetuppedAttributes() {
		// Created on first use, so readers never see a null map.
		if (unsetuppedAttributes == null) unsetuppedAttributes = new HashMap<>();
		return unsetuppedAttributes;
	}

	private List<NodeLayout<LinkedList<BoxObject>>> layouts;

	@Override
	public List<NodeLayout<LinkedList<BoxObject>>> getLayout() {
		// Returns whatever setLayouts stored, null before any call.
		return layouts;
	}

	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layout) {
		this.layouts = layout;
	}

	private String filter;
	public String getFilter () {
		return filter;
	}

	public void setFilter (String filter) {
		this.filter =filter;
	}

}
