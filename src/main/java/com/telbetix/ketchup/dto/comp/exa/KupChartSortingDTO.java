/*
 * Holds a sort column index and a direction flag as primitives, so a new instance reads as column
 * 0, ascending (desc false).
 */
package com.telbetix.ketchup.dto.comp.exa;

import java.io.Serializable;

/**
 * Sorting of the chart data: column index and direction.
 */
public class KupChartSortingDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int column;
	private boolean desc;

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public boolean isDesc() {
		return desc;
	}

	public void setDesc(boolean desc) {
		this.desc = desc;
	}

}
