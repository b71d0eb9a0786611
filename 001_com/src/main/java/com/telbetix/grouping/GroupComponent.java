/*
 * Contract for components that expose a replaceable list of grouping columns.
 */
package com.telbetix.grouping;

import it.zenviro.transformer.table.Column;

import java.util.List;

public interface GroupComponent {

	List<Column> getGroupsColumns();
	void setGroupsColumns(List<Column> groupsColumns);	
}
