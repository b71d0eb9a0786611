package com.telbetix.grouping;

import java.io.Serializable;
import java.util.Objects;

/**
 * A column a table is grouped by; a hidden one is not shown as a column (its value is in the
 * group header).
 */
public class GroupBy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String column;
	private boolean hidden;

	public GroupBy() {
	}

	public GroupBy(String column, boolean hidden) {
		this.column = column;
		this.hidden = hidden;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public boolean equals(Object o) {
		// Column and hidden flag must both match, so "Country" and "Country,H" are different
		// entries in a set.
		return o instanceof GroupBy && Objects.equals(column, ((GroupBy) o).column) && hidden == ((GroupBy) o).hidden;
	}

	@Override
	public int hashCode() {
		return Objects.hash(column, hidden);
	}

	@Override
	public String toString() {
		// Gives the DftGroup item form, e.g. "Country,H" for a hidden column.
		return column + (hidden ? ",H" : "");
	}
}
