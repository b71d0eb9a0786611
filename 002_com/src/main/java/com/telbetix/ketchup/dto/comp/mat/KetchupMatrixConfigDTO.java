package com.telbetix.ketchup.dto.comp.mat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The class which define matrix properties
 */
public class KetchupMatrixConfigDTO {

	/**
	 * The boxed Boolean and Integer fields default to null, so they can show unset apart from
	 * false or 0. The primitive boolean fields default to false.
	 */
	private Boolean showFilters;
	private Boolean globalFilter;
	private Boolean sortEnabled;
	private Boolean showHeader;
	private String showGrid;
	private String selection;
	private Boolean expandGroups;
	private String groupLabelDisplay;
	private Boolean showLoadMore;
	private Boolean forceOneLine;
	private Boolean showFooter;
	private Boolean showGroups;

	private Integer rowsPerPage;
	private Integer selectRow;

	private String paginatorPos;

	/**
	 * This is a primitive field, so it is always false unless set.
	 */
	private boolean removableColumns;
	private String density;

	// Filters
	private String globalFilterValue;
	/**
	 * Maps a key to a Filter. It stays null until setFilters is called.
	 */
	private Map<String, Filter> filters;

	private Map<String, String> totals;
	/**
	 * The getter and setter hand over this array itself, without a copy.
	 */
	private KetchupGroupDTO[] groups;
	private List<KetchupSortDTO> sort;
	private String tableHeight;
	private String tableWidth;
	private Integer fixedRows;
	private Integer fixedColumns;

	private Boolean enableExtraColumns;
	private Boolean enableSortableColumns;
	private Boolean headerIsPersistent;
	private Integer loadMoreLimit;
	private Boolean sortableColumnsMutateData;
	private Boolean lazyLoadRows;
	private Integer pageSelected;
	private String selectRowsById;

	private String customStyle;
	private boolean dragEnabled;
	private boolean dropEnabled;
	private boolean dropOnSection;
	private String emptyDataLabel;

	private Boolean tooltipEnabled;

	private Boolean transpose;

	private boolean editableData;
	private String insertMode;
	private boolean showDeleteButton;
	private boolean showHistoryButton;

	private boolean scrollToRow;

	/**
	 * @return the expandGroups
	 */
	public Boolean getExpandGroups() {
		return expandGroups;
	}

	/**
	 * @return the filters
	 */
	public Map<String, Filter> getFilters() {
		return filters;
	}

	/**
	 * @return the globalFilter
	 */
	public Boolean getGlobalFilter() {
		return globalFilter;
	}

	/**
	 * @return the globalFilterValue
	 */
	public String getGlobalFilterValue() {
		return globalFilterValue;
	}

	/**
	 * @return the groups
	 */
	public KetchupGroupDTO[] getGroups() {
		return groups;
	}

	/**
	 * @return the selection
	 */
	public String getSelection() {
		return selection;
	}

	/**
	 * @return the paginatorPos
	 */
	public String getPaginatorPos() {
		return paginatorPos;
	}

	/**
	 * @return the rowsPerPage
	 */
	public Integer getRowsPerPage() {
		return rowsPerPage;
	}

	/**
	 * @return the selectRow
	 */
	public Integer getSelectRow() {
		return selectRow;
	}

	/**
	 * @return the showFilters
	 */
	public Boolean getShowFilters() {
		return showFilters;
	}

	/**
	 * @return the showGrid
	 */
	public String getShowGrid() {
		return showGrid;
	}

	/**
	 * @return the showHeader
	 */
	public Boolean getShowHeader() {
		return showHeader;
	}

	/**
	 * @return the showLoadMore
	 */
	public Boolean getShowLoadMore() {
		return showLoadMore;
	}

	/**
	 * @return the sort
	 */
	public List<KetchupSortDTO> getSort() {
		return sort;
	}

	/**
	 * @return the sortEnabled
	 */
	public Boolean getSortEnabled() {
		return sortEnabled;
	}

	/**
	 * @return the totals
	 */
	public Map<String, String> getTotals() {
		return totals;
	}

	/**
	 * @param expandGroups the expandGroups to set
	 */
	public void setExpandGroups(Boolean expandGroups) {
		this.expandGroups = expandGroups;
	}

	/**
	 * @param filters the filters to set
	 */
	public void setFilters(Map<String, Filter> filters) {
		this.filters = filters;
	}

	/**
	 * @param globalFilter the globalFilter to set
	 */
	public void setGlobalFilter(Boolean globalFilter) {
		this.globalFilter = globalFilter;
	}

	/**
	 * @param globalFilterValue the globalFilterValue to set
	 */
	public void setGlobalFilterValue(String globalFilterValue) {
		this.globalFilterValue = globalFilterValue;
	}

	/**
	 * @param groups the groups to set
	 */
	public void setGroups(KetchupGroupDTO[] groups) {
		this.groups = groups;
	}

	/**
	 * @param selection the selection to set
	 */
	public void setSelection(String selection) {
		this.selection = selection;
	}

	/**
	 * @param paginatorPos the paginatorPos to set
	 */
	public void setPaginatorPos(String paginatorPos) {
		this.paginatorPos = paginatorPos;
	}

	/**
	 * @param rowsPerPage the rowsPerPage to set
	 */
	public void setRowsPerPage(Integer rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * @param selectRow the selectRow to set
	 */
	public void setSelectRow(Integer selectRow) {
		this.selectRow = selectRow;
	}

	/**
	 * @param showFilters the showFilters to set
	 */
	public void setShowFilters(Boolean showFilters) {
		this.showFilters = showFilters;
	}

	/**
	 * @param showGrid the showGrid to set
	 */
	public void setShowGrid(String showGrid) {
		this.showGrid = showGrid;
	}

	/**
	 * @param showHeader the showHeader to set
	 */
	public void setShowHeader(Boolean showHeader) {
		this.showHeader = showHeader;
	}

	/**
	 * @param showLoadMore the showLoadMore to set
	 */
	public void setShowLoadMore(Boolean showLoadMore) {
		this.showLoadMore = showLoadMore;
	}

	/**
	 * @param sort the sort to set
	 */
	public void setSort(List<KetchupSortDTO> sort) {
		this.sort = sort;
	}

	/**
	 * @param sortEnabled the sortEnabled to set
	 */
	public void setSortEnabled(Boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

	/**
	 * @param totals the totals to set
	 */
	public void setTotals(Map<String, String> totals) {
		this.totals = totals;
	}

	/**
	 * @return the forceOneLine
	 */
	public Boolean getForceOneLine() {
		return forceOneLine;
	}

	/**
	 * @param forceOneLine the forceOneLine to set
	 */
	public void setForceOneLine(Boolean forceOneLine) {
		this.forceOneLine = forceOneLine;
	}

	/**
	 * @return the density
	 */
	public String getDensity() {
		return density;
	}

	/**
	 * @param density the density to set
	 */
	public void setDensity(String density) {
		this.density = density;
	}

	/**
	 * @return the tableHeight
	 */
	public String getTableHeight() {
		return tableHeight;
	}

	/**
	 * @param tableHeight the tableHeight to set
	 */
	public void setTableHeight(String tableHeight) {
		this.tableHeight = tableHeight;
	}

	/**
	 * @return the tableWidth
	 */
	public String getTableWidth() {
		return tableWidth;
	}

	/**
	 * @param tableWidth the tableWidth to set
	 */
	public void setTableWidth(String tableWidth) {
		this.tableWidth = tableWidth;
	}

	/**
	 * @return the fixedRows
	 */
	public Integer getFixedRows() {
		return fixedRows;
	}

	/**
	 * @param fixedRows the fixedRows to set
	 */
	public void setFixedRows(Integer fixedRows) {
		this.fixedRows = fixedRows;
	}

	/**
	 * @return the fixedColumns
	 */
	public Integer getFixedColumns() {
		return fixedColumns;
	}

	/**
	 * @param fixedColumns the fixedColumns to set
	 */
	public void setFixedColumns(Integer fixedColumns) {
		this.fixedColumns = fixedColumns;
	}

	/**
	 * The class which setup Filter
	 */
	public static class Filter {

		/**
		 * Starts as an empty string and never becomes null, because the setter ignores null.
		 */
		private String textField;
		private List<ValueDisplayedValue> checkBoxes;
		/**
		 * Unlike the other fields, this one has no default and may be null.
		 */
		private String[] interval;

		/**
		 * Every other constructor runs this one first, so textField and checkBoxes are never null.
		 */
		public Filter() {
			this.textField = "";
			this.checkBoxes = new ArrayList<>();
		}

		public Filter(String textField) {
			this();
			setTextField(textField);
		}

		public Filter(List<ValueDisplayedValue> checkBoxes) {
			this();
			setCheckBoxes(checkBoxes);
		}

		public Filter(String[] interval) {
			this();
			setInterval(interval);
		}

		public Filter(String textField, List<ValueDisplayedValue> checkBoxes) {
			this(textField);
			setCheckBoxes(checkBoxes);
		}

		/**
		 * Each null argument keeps its default. For example, Filter(null, null, arr) gives "", an
		 * empty list and arr.
		 */
		public Filter(String textField, List<ValueDisplayedValue> checkBoxes, String[] interval) {
			this(textField, checkBoxes);
			setInterval(interval);
		}

		/**
		 * @return the textField
		 */
		public String getTextField() {
			return textField;
		}

		/**
		 * @return the checkBoxes
		 */
		public List<ValueDisplayedValue> getCheckBoxes() {
			return checkBoxes;
		}

		/**
		 * @return the interval
		 */
		public String[] getInterval() {
			return interval;
		}

		/**
		 * @param textField the textField to set
		 */
		public final void setTextField(String textField) {
			// A null textField is ignored and the current value is kept.
			if (textField != null) {
				this.textField = textField;
			}
		}

		/**
		 * @param checkBoxes the checkBoxes to set
		 */
		public final void setCheckBoxes(List<ValueDisplayedValue> checkBoxes) {
			// The list passed in is stored itself, not copied, so changes made outside show up
			// here.
			if (checkBoxes != null) {
				this.checkBoxes = checkBoxes;
			}
		}

		/**
		 * @param checkBoxes the values to set
		 */
		public final void setCheckBoxesValues(List<String> checkBoxes) {
			// With null nothing changes. Otherwise the old list is replaced, and each string
			// becomes a value with a null displayed value.
			if (checkBoxes == null) {
				return;
			}
			this.checkBoxes = new ArrayList<>();
			checkBoxes.forEach(c -> this.checkBoxes.add(new ValueDisplayedValue(c)));
		}

		/**
		 * @param checkBox the checkBox to add
		 */
		public void addCheckBox(String checkBox) {
			if (checkBox != null) {
				// This adds to the current list, so the call fails if that list does not accept
				// additions.
				getCheckBoxes().add(new ValueDisplayedValue(checkBox));
			}
		}

		/**
		 * @param interval the interval to set
		 */
		public final void setInterval(String[] interval) {
			this.interval = interval;
		}

	}

	/**
	 * A value with its displayed value
	 */
	public static class ValueDisplayedValue {

		/**
		 * Only the no-argument constructor keeps "". The other constructors can set value to null.
		 */
		private String value = "";
		private String displayedValue;

		public ValueDisplayedValue() {
		}

		public ValueDisplayedValue(String value) {
			this(value, null);
		}

		public ValueDisplayedValue(String value, String displayedValue) {
			this();
			this.value = value;
			this.displayedValue = displayedValue;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getDisplayedValue() {
			return displayedValue;
		}

		public void setDisplayedValue(String displayedValue) {
			this.displayedValue = displayedValue;
		}
	}

	/**
	 * @return the enableExtraColumns
	 */
	public Boolean getEnableExtraColumns() {
		return enableExtraColumns;
	}

	/**
	 * @param enableExtraColumns the enableExtraColumns to set
	 */
	public void setEnableExtraColumns(Boolean enableExtraColumns) {
		this.enableExtraColumns = enableExtraColumns;
	}

	/**
	 * @return the enableSortableColumns
	 */
	public Boolean getEnableSortableColumns() {
		return enableSortableColumns;
	}

	/**
	 * @param enableSortableColumns the enableSortableColumns to set
	 */
	public void setEnableSortableColumns(Boolean enableSortableColumns) {
		this.enableSortableColumns = enableSortableColumns;
	}

	/**
	 * @return the headerIsPersistent
	 */
	public Boolean getHeaderIsPersistent() {
		return headerIsPersistent;
	}

	/**
	 * @param headerIsPersistent the headerIsPersistent to set
	 */
	public void setHeaderIsPersistent(Boolean headerIsPersistent) {
		this.headerIsPersistent = headerIsPersistent;
	}

	/**
	 * @return the loadMoreLimit
	 */
	public Integer getLoadMoreLimit() {
		return loadMoreLimit;
	}

	/**
	 * @param loadMoreLimit the loadMoreLimit to set
	 */
	public void setLoadMoreLimit(Integer loadMoreLimit) {
		this.loadMoreLimit = loadMoreLimit;
	}

	/**
	 * @return the sortableColumnsMutateData
	 */
	public Boolean getSortableColumnsMutateData() {
		return sortableColumnsMutateData;
	}

	/**
	 * @param sortableColumnsMutateData the sortableColumnsMutateData to set
	 */
	public void setSortableColumnsMutateData(Boolean sortableColumnsMutateData) {
		this.sortableColumnsMutateData = sortableColumnsMutateData;
	}

	/**
	 * @return the lazyLoadRows
	 */
	public Boolean getLazyLoadRows() {
		return lazyLoadRows;
	}

	/**
	 * @param lazyLoadRows the lazyLoadRows to set
	 */
	public void setLazyLoadRows(Boolean lazyLoadRows) {
		this.lazyLoadRows = lazyLoadRows;
	}

	/**
	 * @return the pageSelected
	 */
	public Integer getPageSelected() {
		return pageSelected;
	}

	/**
	 * @param pageSelected the pageSelected to set
	 */
	public void setPageSelected(Integer pageSelected) {
		this.pageSelected = pageSelected;
	}

	/**
	 * @return the selectRowsById
	 */
	public String getSelectRowsById() {
		return selectRowsById;
	}

	/**
	 * @param selectRowsById the selectRowsById to set
	 */
	public void setSelectRowsById(String selectRowsById) {
		this.selectRowsById = selectRowsById;
	}

	/**
	 * @return the groupLabelDisplay
	 */
	public String getGroupLabelDisplay() {
		return groupLabelDisplay;
	}

	/**
	 * @param groupLabelDisplay the groupLabelDisplay to set
	 */
	public void setGroupLabelDisplay(String groupLabelDisplay) {
		this.groupLabelDisplay = groupLabelDisplay;
	}

	/**
	 * @return the customStyle
	 */
	public String getCustomStyle() {
		return customStyle;
	}

	/**
	 * @param customStyle the customStyle to set
	 */
	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}

	/**
	 * @return the removableColumns
	 */
	public boolean isRemovableColumns() {
		return removableColumns;
	}

	/**
	 * @param removableColumns the removableColumns to set
	 */
	public void setRemovableColumns(boolean removableColumns) {
		this.removableColumns = removableColumns;
	}

	/**
	 * @return the dragEnabled
	 */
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
	 * @return the emptyDataLabel
	 */
	public String getEmptyDataLabel() {
		return emptyDataLabel;
	}

	/**
	 * @param emptyDataLabel the emptyDataLabel to set
	 */
	public void setEmptyDataLabel(String emptyDataLabel) {
		this.emptyDataLabel = emptyDataLabel;
	}

	/**
	 * @return the tooltipEnabled
	 */
	public Boolean getTooltipEnabled() {
		return tooltipEnabled;
	}

	/**
	 * @param tooltipEnabled the tooltipEnabled to set
	 */
	public void setTooltipEnabled(Boolean tooltipEnabled) {
		this.tooltipEnabled = tooltipEnabled;
	}

	/**
	 * @return the showFooter
	 */
	public Boolean getShowFooter() {
		return showFooter;
	}

	/**
	 * @param showFooter the showFooter to set
	 */
	public void setShowFooter(Boolean showFooter) {
		this.showFooter = showFooter;
	}

	/**
	 * @return the showGroups
	 */
	public Boolean getShowGroups() {
		return showGroups;
	}

	/**
	 * @param showGroups the showGroups to set
	 */
	public void setShowGroups(Boolean showGroups) {
		this.showGroups = showGroups;
	}

	/**
	 * @return the transpose
	 */
	public Boolean getTranspose() {
		return transpose;
	}

	/**
	 * @param trasposed the transpose to set
	 */
	public void setTranspose(Boolean trasposed) {
		this.transpose = trasposed;
	}

	/**
	 * @return the editableData
	 */
	public boolean isEditableData() {
		return editableData;
	}

	/**
	 * @param editableData the editableData to set
	 */
	public void setEditableData(boolean editableData) {
		this.editableData = editableData;
	}

	/**
	 * @return the showDeleteButton
	 */
	public boolean isShowDeleteButton() {
		return showDeleteButton;
	}

	/**
	 * @param showDeleteButton the showDeleteButton to set
	 */
	public void setShowDeleteButton(boolean showDeleteButton) {
		this.showDeleteButton = showDeleteButton;
	}

	/**
	 * @return the insertMode
	 */
	public String getInsertMode() {
		return insertMode;
	}

	/**
	 * @param insertMode the insertMode to set
	 */
	public void setInsertMode(String insertMode) {
		this.insertMode = insertMode;
	}

	/**
	 * @return the scrollToRow
	 */
	public boolean isScrollToRow() {
		return scrollToRow;
	}

	/**
	 * @param scrollToRow the scrollToRow to set
	 */
	public void setScrollToRow(boolean scrollToRow) {
		this.scrollToRow = scrollToRow;
	}

	/**
	 * @return the showHistoryButton
	 */
	public boolean isShowHistoryButton() {
		return showHistoryButton;
	}

	/**
	 * @param showHistoryButton the showHistoryButton to set
	 */
	public void setShowHistoryButton(boolean showHistoryButton) {
		this.showHistoryButton = showHistoryButton;
	}

}
