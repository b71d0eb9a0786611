package com.telbetix.ketchup.dto.comp.box;

import com.telbetix.ketchup.dto.KetchupCardDTO;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Serializable configuration bag for the box component; fields left null are distinct from false
 * or zero, so wrapper types stay null until a caller sets them.
 */
public class KupBoxConfigDTO implements Serializable
{

    /**
     * Changing this value breaks deserialization of instances serialized with the current one.
     */
    private final static long serialVersionUID = 1L;
    
    //colonne img
    private Integer columns;
    
    //id della colonna
    private Integer selectBox;
    
    //Mostro elemento selezionato
    private Boolean showSelection;
    
    //Ordinamento colonne abilitato
    private boolean sortEnabled;
    
    //Multiselezione (checkbox)
    private boolean multiSelection;
    
    // Mostro icone per le azioni del rowActions
    private Boolean enableRowActions;
    
    // Drag attivo no attivo
    private boolean dragEnabled;
    
    // Drop attivo no attivo
    private boolean dropEnabled;
    
    // Drop su sezione abilitato
    private boolean dropOnSection;
    
    //ordinate per campo
    private String sortBy;
    
    //Registra il valore del filtro generale per memorizzare il comportamento
    private String globalFilterValue;
    
    //true -> visualizza il campo di testo per effettuare il filtraggio
    private boolean globalFilter;
    
    // Getsione dello stato iniziale di seleziona alla creazione del componente
    private String selectedRowsState;
    
    /**
     * Primitive, so it defaults to false (swipe enabled) when never set.
     */
    private boolean swipeDisabled;
    
    // Info relative alla paginazione del componente
    private boolean pagination;
    
    /**
     * Primitive int, defaults to 0 when unset; no range check is made against the page count or
     * rowsPerPage.
     */
    private int pageSelected;
    
    /**
     * Defaults to 0 when unset; no check rejects zero or negative values.
     */
    private int rowsPerPage;
    
    // showLoadMore da decidere se conservarlo allo stato iniziale o aggiornarlo durante l'operatività
    private Boolean showLoadMore;
    
    // Valore che indica il numero di righe che vengono aggiunte
    private Integer loadMoreLimit;
    
    // Valori di configurazione: la definizione costate/dinamica
    private Boolean lazyLoadRows;
    
    // Valori di configurazione: eventuali classi css aggiuntive
    private String className;
    
    // Valori di configurazione: valore per aggiungere uno style direttamente al componente
    private String customStyle;
    
    // TOOLTIPS
    // Indica se abilitare o no i tooltipdisplayed by the Box component with Mouse OVER
    private Boolean tooltipEnabled;
    
    /**
     * Both kanban and cardData are held by reference; the getters hand back the same mutable
     * object.
     */
    private KupBoxKanbanDTO kanban;
    
    private String layout;
    
    private KetchupCardDTO cardData;
    
    public Integer getColumns() {
    	return columns;
    }
    
    public Boolean getEnableRowActions() {
    	return enableRowActions;
    }
    
    public Boolean getLazyLoadRows() {
    	return lazyLoadRows;
    }
    
    public void setLazyLoadRows(Boolean lazyLoadRows) {
    	this.lazyLoadRows = lazyLoadRows;
    }
    
    public Integer getSelectBox() {
    	return selectBox;
    }
    
    public Boolean getShowSelection() {
    	return showSelection;
    }
    
    public String getSortBy() {
    	return sortBy;
    }
    
    public boolean isGlobalFilter() {
    	return globalFilter;
    }
    
    public boolean isMultiSelection() {
    	return multiSelection;
    }
    
    /**
     * Same field as getShowSelection; returns a Boolean that may be null, so unboxing it in a
     * condition can throw.
     */
    public Boolean isShowSelection() {
    	return showSelection;
    }
    
    public boolean isSortEnabled() {
    	return sortEnabled;
    }
    
    public void setColumns(Integer columns) {
    	this.columns = columns;
    }
    
    public void setEnableRowActions(Boolean enableRowActions) {
    	this.enableRowActions = enableRowActions;
    }
    
    public void setGlobalFilter(boolean globalFilter) {
    	this.globalFilter = globalFilter;
    }
    
    public void setMultiSelection(boolean multiSelection) {
    	this.multiSelection = multiSelection;
    }
    
    public void setSelectBox(Integer selectBox) {
    	this.selectBox = selectBox;
    }
    
    public void setShowSelection(Boolean showSelection) {
    	this.showSelection = showSelection;
    }
    
    public void setSortBy(String sortBy) {
    	this.sortBy = sortBy;
    }
    
    public void setSortEnabled(boolean sortEnabled) {
    	this.sortEnabled = sortEnabled;
    }
    
    public boolean isDragEnabled() {
    	return dragEnabled;
    }
    
    /**
     * @param dragEnabled the dragEnabled to set
     */
    public void setDragEnabled(boolean dragEnabled) {
    	this.dragEnabled = dragEnabled;
    }
    
    /**
     * @return the dropEnabled
     */
    public boolean isDropEnabled() {
    	return dropEnabled;
    }
    
    /**
     * @param dropEnabled the dropEnabled to set
     */
    public void setDropEnabled(boolean dropEnabled) {
    	this.dropEnabled = dropEnabled;
    }
    
    /**
     * @return the dropOnSection
     */
    public boolean isDropOnSection() {
    	return dropOnSection;
    }
    
    /**
     * @param dropOnSection the dropOnSection to set
     */
    public void setDropOnSection(boolean dropOnSection) {
    	this.dropOnSection = dropOnSection;
    }
    
    /**
     * @return the globalFilterValue
     */
    public String getGlobalFilterValue() {
    	return globalFilterValue;
    }
    
    /**
     * @param globalFilterValue the globalFilterValue to set
     */
    public void setGlobalFilterValue(String globalFilterValue) {
    	this.globalFilterValue = globalFilterValue;
    }
    
    /**
     * @return the selectedRowsState
     */
    public String getSelectedRowsState() {
    	return selectedRowsState;
    }
    
    /**
     * @param selectedRowsState the selectedRowsState to set
     */
    public void setSelectedRowsState(String selectedRowsState) {
    	this.selectedRowsState = selectedRowsState;
    }
    
    /**
     * @return the swipeDisabled
     */
    public boolean isSwipeDisabled() {
    	return swipeDisabled;
    }
    
    /**
     * @param swipeDisabled the swipeDisabled to set
     */
    public void setSwipeDisabled(boolean swipeDisabled) {
    	this.swipeDisabled = swipeDisabled;
    }
    
    /**
     * @return the pageSelected
     */
    public int getPageSelected() {
    	return pageSelected;
    }
    
    /**
     * @param pageSelected the pageSelected to set
     */
    public void setPageSelected(int pageSelected) {
    	this.pageSelected = pageSelected;
    }
    
    /**
     * @return the pagination
     */
    public boolean isPagination() {
    	return pagination;
    }
    
    /**
     * @param pagination the pagination to set
     */
    public void setPagination(boolean pagination) {
    	this.pagination = pagination;
    }
    
    /**
     * @return the rowsPerPage
     */
    public int getRowsPerPage() {
    	return rowsPerPage;
    }
    
    /**
     * @param rowsPerPage the rowsPerPage to set
     */
    public void setRowsPerPage(int rowsPerPage) {
    	this.rowsPerPage = rowsPerPage;
    }
    
    public String getClassName() {
    	return className;
    }
    
    public void setClassName(String className) {
    	this.className = className;
    }
    
    /**
     * Appends a class separated by a single space, leaving the current value untouched for null or
     * empty input. Example: "a" plus "b" gives "a b"; starting from null gives just "b".
     * Duplicates are not filtered, so adding "a" twice gives "a a".
     */
    public void addClassName(String className) {
        if(StringUtils.isNotEmpty(className)) {
            // An empty-string className (as opposed to null) still gets a space, so "" plus "b"
            // gives " b".
            setClassName((getClassName() == null ? 
                    "" : getClassName() + " ") +
                    className);
        }
    }
    
    public String getCustomStyle() {
    	return customStyle;
    }
    
    public void setCustomStyle(String customStyle) {
    	this.customStyle = customStyle;
    }
    
    public Boolean getTooltipEnabled() {
    	return tooltipEnabled;
    }
    
    public void setTooltipEnabled(Boolean tooltipEnabled) {
    	this.tooltipEnabled = tooltipEnabled;
    }
    
    public KupBoxKanbanDTO getKanban() {
        return kanban;
    }

    public void setKanban(KupBoxKanbanDTO kanban) {
        this.kanban = kanban;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public KetchupCardDTO getCardData() {
        return cardData;
    }

    public void setCardData(KetchupCardDTO cardData) {
        this.cardData = cardData;
    }

    public Integer getLoadMoreLimit() {
        return loadMoreLimit;
    }

    public void setLoadMoreLimit(Integer loadMoreLimit) {
        this.loadMoreLimit = loadMoreLimit;
    }

    public Boolean getShowLoadMore() {
        return showLoadMore;
    }

    public void setShowLoadMore(Boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }
    
}
