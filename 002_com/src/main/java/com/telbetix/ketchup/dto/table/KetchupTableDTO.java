/*
 * Pairs a list of column descriptors with a list of rows to form one table. Both lists stay null
 * until they are set and are kept by reference, so neither list is copied.
 */
package com.telbetix.ketchup.dto.table;

import java.io.Serializable;
import java.util.List;

public class KetchupTableDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<KetchupColumnDTO> columns;
	private List<KetchupRowDTO> rows;

	public List<KetchupColumnDTO> getColumns() {
		return columns;
	}

	public void setColumns(List<KetchupColumnDTO> columns) {
		this.columns = columns;
	}

	public List<KetchupRowDTO> getRows() {
		return rows;
	}

	public void setRows(List<KetchupRowDTO> rows) {
		this.rows = rows;
	}

}
