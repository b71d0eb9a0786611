/*
 * Holds one TelbetixTable with paging state for a JSF view: the page count, the visible columns
 * and groups of rows that TableGrouper builds from the current page only. currentPage is 1-based
 * and, with rowsPerPage, picks the slice of rows to group. Methods that read the table return null
 * during the restore-view phase instead of touching it.
 */
package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;

public class GroupedTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixTable telbetixTable;
	private int currentPage = 1;
	private int pageLinks;
	private int rowsPerPage = 30;

	public int getPagesNumber() {
		// Rounds up so a partial last page counts: 65 rows at 30 per page gives ceil(2.17) = 3.
		return (int) Math.ceil((double) getTelbetixTable().getRowCount() / getRowsPerPage());
	}

	public TelbetixTable getTelbetixTable() {
		return telbetixTable;
	}

	public void setTelbetixTable(TelbetixTable telbetixTable) {
		this.telbetixTable = telbetixTable;
	}

	public List<Column> getVisibleColumns() {
		if (FacesContext.getCurrentInstance().getCurrentPhaseId() == PhaseId.RESTORE_VIEW)
			return null;
		return getTelbetixTable().getVisibleColumns();
	}

	public int getVisibleColumnsSize() {
		return getVisibleColumns().size();
	}

	/**
	 * The slice runs from (currentPage - 1) * rowsPerPage up to, but not past, the row count: with
	 * 45 rows, 30 per page and page 2 it covers indexes 30 to 44, each turned into a
	 * column-to-object map before grouping.
	 */
	public List<TableGrouper.Group> calculateGroups(String col) {
		if (FacesContext.getCurrentInstance().getCurrentPhaseId() == PhaseId.RESTORE_VIEW)
			return null;

		// only the rows of the current page are grouped
		List<Map<String, TelbetixObject>> rs = getTelbetixTable().getRows().subList((getCurrentPage() - 1) * getRowsPerPage(),
				Math.min(getTelbetixTable().getRows().size(), getCurrentPage() * getRowsPerPage())).stream().map(Row::toTelbetixObjectMap).collect(Collectors.toList());
		return calculateGroups(rs, col);
	}

	public List<TableGrouper.Group> calculateGroups(List<Map<String, TelbetixObject>> rows, String col) {
		if (FacesContext.getCurrentInstance().getCurrentPhaseId() == PhaseId.RESTORE_VIEW)
			return null;
		// Copying the set into a list keeps the order in which each group was first met.
		return new ArrayList<TableGrouper.Group>(new TableGrouper().calculateGroups(rows, col));
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageLinks() {
		return pageLinks;
	}

	public void setPageLinks(int pageLinks) {
		this.pageLinks = pageLinks;
	}

	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

}
