/*
 * Wraps a table of server data and a list of editable forms, and gives the view everything it asks
 * for about them: cell and header CSS classes, how many action columns to draw, where buttons go,
 * and which row is being edited. One selection index is read against both the data rows and the
 * input forms, so the two lists are expected to line up by position. Most flags come from
 * component attributes, each with its own default when the attribute is missing or empty. Most
 * getters read data or inputRows without a null check, so setData and setInputRows must be called
 * before rendering.
 */
package it.zenviro.comp.updatematrix;

import com.telbetix.util.BoxExbUtil;
import com.telbetix.util.MatExuUtil;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.util.TelbetixUtils;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class decorates telbetix data transfer object. An update matrix is a row & columns
 * structure to display and edit data provided by a server side program as a data frame.
 */
public class UpdateMatrix extends BasicTelbetixUIComponent implements StylesContainer, InputDataContext {
    private static final long serialVersionUID = 1L;

    /**
     * Attribute names read through the inherited attribute lookup; each getter that uses one has
     * its own default.
     */
    private static final String VIEW_AS_GRID = "ViewAsGrid";
    private static final String ROWS_PER_PAGE = "RowsPerPage";
    private static final String ONE_ROW_UPD = "OneRowUpd";
    private static final String BTN_POS = "ButtonsPosition";

    private TelbetixTable data;
    private List<TelbetixForm> inputRows;
    private String serviceInstanceId;
    /**
     * Minus one means no row is selected; setSelectedRowAsMatrix sets it by matching a row, and
     * setIsEditing(false) resets it.
     */
    private int selectedRowIndex = -1;
    private boolean autoInit = false;

    /**
     * Handed out by getCache; nothing else in this class reads or writes it.
     */
    private final Map<Object, TelbetixTable> cache = new HashMap<Object, TelbetixTable>();
    /**
     * Currently editable Row with line mode
     */

    private TelbetixForm selectedRow;

    /**
     * Field name looked up in selectedRow by getSelectedTelbetixObject; when null or empty, that
     * method returns null.
     */
    private String columnCode;

    private List<TelbetixObject> commands;

    private String setupInfo = null;
    private String layoutDebug;

    public UpdateMatrix() {
    }

    public TelbetixObject footerColumnValue(String colName) {
        return null;
    }

    public boolean getAutoDecode() {
        return false;
    }

    /**
     * Checks run in a fixed order and the first match wins: icon-like canonical forms, then
     * grouping from the previous G column, then numeric classes, then "obj" for any other typed
     * object. For example, if the nearest non-M column before c is a G column whose value in this
     * row is "2", the result is "-telbetix-cell-G " plus the secured class for "cell-G-2".
     */
    public String getCellClass(TelbetixForm row, Column c) {
        if (row == null || c == null) {
            return "";
        }

        if ("J4;ICO".equals(c.getCanonicalForm()) || "J4;WEBICO".equals(c.getCanonicalForm()) || "J4;BTN".equals(c.getCanonicalForm()) || "VO;COD_VER".equals(c.getCanonicalForm())) {
            return "iconCell";
        }

        Column prev = getData().getPrevColumn(c.getCode());

        Column prevGCol = getData().getPrevGColumn(c.getCode());

        // M columns are skipped so that grouping is decided by the nearest column before c that is
        // not an M column.
        while (prev != null && prev.isMColumn()) {
            prev = getData().getPrevColumn(prev.getCode());
        }

        if (null != prev && prev.isGColumn()) {
            return "-telbetix-cell-G " + TelbetixUtils.getSecureTelbetixStyleClass("cell-G-" + row.getInputFieldByName(prev.getCode()).getValue());
        } else if (prevGCol != null && row.getInputFieldByName(prevGCol.getCode()).getValue().endsWith("1")) {
            return "-telbetix-cell-G " + TelbetixUtils.getSecureTelbetixStyleClass("cell-G-" + row.getInputFieldByName(prevGCol.getCode()).getValue());
        }
        TelbetixObject telbetixObject = row.getInputFieldByName(c.getCode()).getTelbetixObject();

        if (null != telbetixObject && null != telbetixObject.getTelbetixClass()) {
            if ("NR".equals(telbetixObject.getTelbetixClass().getTipo())) {
                // The infinity sign and "---" get their own class before the sign check, so they
                // never reach isNegative.
                if ("\u221e".equals(telbetixObject.getCodice()) || "---".equals(telbetixObject.getCodice())) {
                    return "numberCell infiniteNumber";
                }
                return TelbetixObjectFormatter.isNegative(telbetixObject) ? "numberCell negativeNumber" : "numberCell number";
            }
            // Any object whose type is not blank, apart from NR, is styled as a plain object cell.
            if (null != telbetixObject.getTelbetixClass().getTipo() && !"".equals(telbetixObject.getTelbetixClass().getTipo().trim())) {
                return "obj";
            }
        }
        return "";
    }

    @Override
    public String getClassId() {
        return "." + getNormId() + " ";
    }

    /**
     * Builds a comma-joined list in the order edit, delete, submit; with only delete enabled it is
     * "exuRowDelete,".
     */
    public String getColumnClasses() {
        String classes = "";
        if (isOneRowUpdate()) {
            classes += "exuRowEdit,";
        }
        if (isDeleteEnabled()) {
            classes += "exuRowDelete,";
        }
        if (isOneRowUpdate()) {
            classes += ",exuRowSubmit";
        }

        return classes;
    }

    public String getColumnCode() {
        return columnCode;
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

    /**
     * One base column, plus one for delete and two for one-row update; with both enabled the size
     * is 4, which matches the entries from getColumnClasses.
     */
    public int getColumnSize() {
        int base = 1;
        if (isDeleteEnabled()) {
            base = base + 1;
        }
        if (isOneRowUpdate()) {
            base = base + 2;
        }
        return base;
    }

    public List<TelbetixObject> getCommands() {
        return commands;
    }

    public TelbetixTable getData() {
        return data;
    }

    public String getHeaderCellClass(Column column) {
        if (column != null) {
            TelbetixObject telbetixObject = column.getColumnObject();
            if (null != telbetixObject && null != telbetixObject.getTelbetixClass()) {
                if ("NR".equals(telbetixObject.getTelbetixClass().getTipo())) {
                    return "numberCell";
                }
            }
        }
        return "";
    }

    public String getLabelMode() {
        return getResolvedAttributeValue("LabelMode");
    }

    public String getLayoutDebug() {
        return layoutDebug;
    }

    public String getMobileCellClass(Map<String, TelbetixObject> MyRow, Column column) {
        return MatExuUtil.getCellClass(this.getData(), MyRow, column);
    }

    public TelbetixForm getSelectedRow() {
        return selectedRow;
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    public void setSelectedRow(TelbetixForm selectedRow) {
        this.selectedRow = selectedRow;
    }

    public void setSelectedRowIndex(int selectedRowIndex) {
        this.selectedRowIndex = selectedRowIndex;
    }

    public void setSelectedRowAsMatrix(Map<String, TelbetixObject> selectedRow) {
        // The index is found by equality with the map form of the data rows, and is -1 when the
        // map matches none of them.
        selectedRowIndex = -1;
        for (int i = 0; i < getData().getRows().size(); i++) {
            if (getData().getRows().get(i).toTelbetixObjectMap().equals(selectedRow)) {
                selectedRowIndex = i;
                break;
            }
        }
    }

    public int getSelectRow() {
        if (existsAndNotEmptyAttribute("SelectRow")) {
            // A non-numeric SelectRow attribute makes parseInt throw NumberFormatException.
            return Integer.parseInt(getResolvedAttributeValue("SelectRow"));
        }
        return -1;
    }

    public Map<String, TelbetixObject> getSelectedRowAsMatrix() {
        // Returns null when nothing is selected or when the index is beyond the current data rows,
        // for example after the data is replaced with fewer rows.
        return selectedRowIndex >= 0 && getData().getRows().size() > selectedRowIndex ? getData().getRows().get(selectedRowIndex).toTelbetixObjectMap() : null;
    }

    public TelbetixForm getSelectedRowFromMatrix() {
        // The same index is applied to the input forms instead of the data rows.
        if (selectedRowIndex >= 0 && getInputRows().size() > selectedRowIndex) {
            return getInputRows().get(selectedRowIndex);
        }
        return null;
    }

    public Boolean getSelFirst() {
        // SelFirst defaults to false and ShowHeader to true; only "Yes", in any letter case, turns
        // either one on.
        if (existsAndNotEmptyAttribute("SelFirst")) {
            return "Yes".equalsIgnoreCase(getResolvedAttributeValue("SelFirst"));
        }
        return Boolean.FALSE;
    }

    public void setSetupInfo(String setupInfo) {
        this.setupInfo = setupInfo;
    }

    public Boolean getShowHeader() {
        if (existsAndNotEmptyAttribute("ShowHeader")) {
            return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ShowHeader"));
        }
        return Boolean.TRUE;
    }

    public Map<Object, TelbetixTable> getCache() {
        return cache;
    }

    public String getColumnFilterValue(Column column) {
        // A column with no filter yields an empty string, so callers never receive null.
        String filterValue = column.getColumnFilterValue();
        if (null == filterValue) {
            filterValue = "";
        }
        return filterValue;
    }

    @Override
    public it.zenviro.comp.ComponentType getComponentType() {
        return it.zenviro.comp.ComponentType.EXU;
    }

    /**
     * A WEBICO button icon is returned as the text after its prefix and is not passed through the
     * secure-class step. Any other non-blank icon gets ";icon" when the code opens a bracket with
     * an empty "M" variable, or ";image" when that variable has a value, and is then secured.
     */
    public static String getCssClass(TelbetixObject so) {
        String buttonIcon = BoxExbUtil.buttonIcon(so);
        if (buttonIcon.trim().isEmpty()) {
            return "";
        }
        if (buttonIcon.startsWith("J4;WEBICO;")) {
            //it's a webdif tag icon
            return buttonIcon.substring("J4;WEBICO;".length());
        } else {
            if (BoxExbUtil.isOpenBracket(so.getCodice())) {
                if (BoxExbUtil.getVariableValue(so.getCodice(), "M").isEmpty()) {
                    buttonIcon += ";icon";
                } else {
                    buttonIcon += ";image";
                }
            }
            return TelbetixUtils.getSecureTelbetixStyleClass(buttonIcon);
        }
    }

    @Override
    public String getDebugInfo() {
        if (null != getData()) {
            return getData().getDebugInfo();
        }
        return null;
    }

    public String getHeaderIconName(Column column) {
        return column.getCanonicalForm();
    }

    public TelbetixForm getNewInputRow() {
        // Returns the first form in insert mode, or null when none is, and is checked first by
        // getEditingInputRow.
        for (TelbetixForm f : this.getInputRows()) {
            if (f.isInInsertMode()) {
                return f;
            }
        }
        return null;
    }

    public List<TelbetixForm> getInputRows() {
        return inputRows;
    }

    public String getLayoutName() {
        return getResolvedAttributeValue("Layout");
    }

    @Override
    public List<TelbeTixMessage> getMessages() {
        // Messages come from the data table once one is set; before that the inherited list is
        // used.
        return getData() == null ? super.getMessages() : getData().getMessages();
    }

    public Integer getRowsPerPage() {
        // Defaults to 20 rows; a non-numeric attribute makes Integer.valueOf throw
        // NumberFormatException.
        String rpp = "20";
        if (existsAndNotEmptyAttribute(ROWS_PER_PAGE)) {
            rpp = getResolvedAttributeValue(ROWS_PER_PAGE);
        }
        return Integer.valueOf(rpp);
    }

    public String getServiceInstanceId() {
        return serviceInstanceId;
    }

    public String getSetupInfo() {
        return setupInfo;
    }

    public Boolean getShowIcons() {
        if (existsAndNotEmptyAttribute("Icone")) {
            return "Yes".equalsIgnoreCase(getResolvedAttributeValue("Icone"));
        }
        return false;
    }

    /**
     * Component have not its own style for now
     * @return
     */

    @Override
    public Map<String, Map<String, String>> getStyles() {
        return null;
    }

    @Override
    public List<StylesContainer> getStylesContainerAncestors() {
        // Climbs from this section's parent through each parent component's section and collects
        // every StylesContainer, nearest first. The walk stops at a component with no section, and
        // the webup is always added last.
        List<StylesContainer> ancestorsStyleComponents = new LinkedList<StylesContainer>();
        TelbetixUIComponent component = this.getSection().getParentComponent();
        while (component != null) {
            if (component instanceof StylesContainer) {
                ancestorsStyleComponents.add((StylesContainer) component);
            }
            component = component.getSection() != null ? component.getSection().getParentComponent() : null;
        }
        ancestorsStyleComponents.add(this.getWebup());
        return ancestorsStyleComponents;
    }

    public String getToProcess() {
        // When the first input form is multi-format, the whole naming container is processed;
        // otherwise the id is "inpDCS_" followed by the service instance id. An empty list takes
        // the second path, but a null list throws.
        if (!this.getInputRows().isEmpty() && this.getInputRows().get(0).isMultiFormat()) {
            return "@namingcontainer";
        }
        return "inpDCS_" + this.getServiceInstanceId();
    }

    public String getUpdExt() {
        // Resolved under the setup key of getComponentType, while UpdPar and UpdSvc name
        // SetupKey.EXU directly.
        return getResolvedAttributeValue(getComponentType().getSetupKey(), "UpdExt");
    }

    public String getUpdPar() {
        return getResolvedAttributeValue(SetupKey.EXU, "UpdPar");
    }

    public String getUpdSvc() {
        return getResolvedAttributeValue(SetupKey.EXU, "UpdSvc");
    }

    @Override
    public List<it.zenviro.comp.ComponentType> getViewAs() {
        return VIEWAS_TABLE;
    }

    public boolean hasFilters() {
        return false;
    }

    public boolean hasHeaderIcon(Column column) {
        // An icon needs icons switched on and a column with a non-empty object and a defined
        // class, and getShowIcons defaults to false.
        return getShowIcons() && null != column && null != column.getOgg() && !"".equals(column.getOgg()) && column.isTelbetixClassDefined();
    }

    public boolean hasUpdateService() {
        // Calls getUpdSvc twice, so the attribute is resolved twice.
        return getUpdSvc() != null && !getUpdSvc().isEmpty();
    }

    public boolean isAutoInit() {
        return autoInit;
    }

    /**
     * Only R columns can be blank, and the first row never is. A later row is blank when its cell
     * equals the cell above it according to Cell.equals, so if rows 1 and 2 hold the same value,
     * row 2 is blank.
     */
    public static boolean isBlankValue(UpdateMatrix mat, Column col, int rowIndex) {

        if (!col.isRColumn()) {
            return false;
        }
        if (rowIndex == 0) {
            return false;
        }
        Cell val1 = mat.getData().getRows().get(rowIndex).get(col.getCode());
        Cell val2 = mat.getData().getRows().get(rowIndex - 1).get(col.getCode());
        return val1.equals(val2);
    }

    public boolean isColumnsTotalsActive() {
        return false;
    }

    public boolean isDeleteEnabled() {
        // True when any form allows delete; needs a non-null inputRows, whereas isInsertEnabled
        // returns false on null.
        return getInputRows().stream().filter(form -> form.deleteEnabled()).findAny().isPresent();
    }

    public boolean isFiltered() {
        // True when any column carries a filter value that is not blank.
        return getData().getColumns().stream().anyMatch(c -> c.getColumnFilterValue() != null && !c.getColumnFilterValue().trim().isEmpty());
    }

    public boolean isInline() {
        // Inline means no Layout attribute, or only whitespace.
        return !(this.getLayoutName() != null && !this.getLayoutName().trim().isEmpty());
    }

    public boolean isInsertEnabled() {
        if (null != getInputRows()) {
            return getInputRows().stream().filter(form -> form.insertEnabled()).findAny().isPresent();
        } else {
            return false;
        }
    }

    /**
     * If you select a row in editable modality.
     *
     * @return true if we are in one rowEdit mode
     */
    public boolean isOneRowUpdate() {
        // Uses the raw attribute value rather than the resolved one; only "Yes", in any letter
        // case, enables it.
        return "Yes".equalsIgnoreCase(getAttributeValue(ONE_ROW_UPD));
    }

    public boolean isShowSubmit() {
        if (existsAndNotEmptyAttribute("SubmitButton")) {
            // Defaults to showing submit; any value other than "yes" hides it.
            return "yes".equalsIgnoreCase(getResolvedAttributeValue("SubmitButton"));
        }
        return true;
    }

    public boolean isShowBottomButtons() {
        if (existsAndNotEmptyAttribute(BTN_POS)) {
            String btnPos = getResolvedAttributeValue(BTN_POS);
            // The last clause makes every value except "Top" show bottom buttons, so "Top" gives
            // top only, "Bottom" gives bottom only, and anything else gives both.
            return "Both".equalsIgnoreCase(btnPos) || "Bottom".equalsIgnoreCase(btnPos) || !"Top".equalsIgnoreCase(btnPos);
        }
        return true;
    }

    public boolean isShowTopButtons() {
        if (existsAndNotEmptyAttribute(BTN_POS)) {
            String btnPos = getResolvedAttributeValue(BTN_POS);
            // The same rule mirrored: every value except "Bottom" shows top buttons.
            return "Both".equalsIgnoreCase(btnPos) || "Top".equalsIgnoreCase(btnPos) || !"Bottom".equalsIgnoreCase(btnPos);
        }
        return true;
    }

    public boolean isUpdateEnabled() {
        return getInputRows().stream().filter(form -> form.updateEnabled()).findAny().isPresent();
    }

    public boolean isViewAsGrid() {
        // Grid view applies when the attribute is missing or empty, or equals "Yes" in any letter
        // case.
        return !existsAndNotEmptyAttribute(VIEW_AS_GRID) || "Yes".equalsIgnoreCase(getResolvedAttributeValue(VIEW_AS_GRID));
    }

    /**
     * Init is not required (and worth) every time the page is rendered.
     *
     * @param autoInit
     */
    public void setAutoInit(boolean autoInit) {
        this.autoInit = autoInit;
    }

    public void setCommands(List<TelbetixObject> commands) {
        this.commands = commands;
    }

    public void setData(TelbetixTable data) {
        this.data = data;
    }

    public void setInputRows(List<TelbetixForm> inputRows) {
        this.inputRows = inputRows;
    }

    public void setLayoutDebug(String layoutDebug) {
        this.layoutDebug = layoutDebug;
    }

    public void setServiceInstanceId(String serviceInstanceId) {
        this.serviceInstanceId = serviceInstanceId;
    }

    @Override
    public void setStyles(Map<String, Map<String, String>> styles) {
    }

    public boolean isConfirmEnabled() {
        return true;

    }

    public String getConfirmLabel() {
        if (existsAndNotEmptyAttribute("ConfirmLabel")) {
            return getResolvedAttributeValue("ConfirmLabel");
        }
        return null;
    }

    public boolean isEditing = false;

    public boolean getIsEditing() {
        return isEditing;
    }

    public void setIsEditing(boolean val) {
        // Turning editing off also clears the selection, so getEditingInputRow can then only
        // return an insert-mode form.
        this.isEditing = val;
        if (!this.isEditing) {
            this.selectedRowIndex = -1;
        }
    }

    public TelbetixForm getEditingInputRow() {
        // A form in insert mode takes priority over the selected row; otherwise the selection
        // index is checked against the input forms.
        if (null != getNewInputRow()) {
            return getNewInputRow();
        }
        if (selectedRowIndex >= 0 && getInputRows().size() > selectedRowIndex) {
            return getInputRows().get(selectedRowIndex);
        }
        return null;
    }

    public boolean isSelectable() {
        // True only when at least one dynamism has an event other than "Update" or "Check"; an
        // empty list gives false.
        if (this.getDynamisms().isEmpty()) {
            return false;
        }
        return this.getDynamisms().stream().filter(d -> !"Update".equals(d.getEvent()) && !"Check".equals(d.getEvent())).count() > 0;
    }

    public TelbetixObject getSelectedTelbetixObject() {
        String c = this.getColumnCode();

        TelbetixForm r = getSelectedRow();
        TelbetixObject o = null;
        if (null != c && !c.isEmpty()) {
            // Needs selectedRow to be set whenever a column code is present.
            o = r.getInputFieldByName(c).getTelbetixObject();

        }

        return o;

    }

    public String getNumCols() {
        // Falls back to "100" when the setting is null or empty, and returns it as text.
        String numCols = this.getResolvedAttributeValue(SetupKey.EXU, "NumCols");
        if (null==numCols || "".equals(numCols)) {
            numCols = "100";
        }
        return numCols;
    }

}
