package com.telbetix.ketchup.dto.comp.ogn;

import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;

import java.util.List;

/**
 * Column definitions plus root rows of a family tree; both lists are null until set and are stored
 * without copying.
 */
public class KetchupFamilyTreeDataDTO {
	private List<KetchupColumnDTO> columns;
	/**
	 * Typed as the base tree node, so elements may be KetchupFamilyTreeNodeDTO instances carrying
	 * layout and staff flags.
	 */
	private List<KetchupTreeNodeDTO> rows;
	/**
	 * @return the columns
	 */
	public List<KetchupColumnDTO> getColumns() {
		return columns;
	}
	/**
	 * @param columns the columns to set
	 */
	public void setColumns(List<KetchupColumnDTO> columns) {
		this.columns = columns;
	}
	/**
	 * @return the rows
	 */
	public List<KetchupTreeNodeDTO> getRows() {
		return rows;
	}
	/**
	 * @param rows the rows to set
	 */
	public void setRows(List<KetchupTreeNodeDTO> rows) {
		this.rows = rows;
	}
}
