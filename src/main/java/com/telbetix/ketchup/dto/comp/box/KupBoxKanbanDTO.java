package com.telbetix.ketchup.dto.comp.box;

import java.io.Serializable;
import java.util.List;

/**
 * Kanban view of a box: the columns grouping the boxes, the lane size, the lane labels and whether
 * boxes are stacked.
 */
public class KupBoxKanbanDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both lists are held by reference, not copied.
	 */
	private List<String> columns;
	private String size;
	private List<List<String>> labels;
	private boolean isStacked;

	public List<String> getColumns() {
		return columns;
	}

	public void setColumns(List<String> columns) {
		this.columns = columns;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public List<List<String>> getLabels() {
		return labels;
	}

	public void setLabels(List<List<String>> labels) {
		this.labels = labels;
	}

	/**
	 * The doubled "is" keeps the JavaBeans property name "isStacked"; isStacked() would be read as
	 * "stacked".
	 */
	public boolean isIsStacked() {
		return isStacked;
	}

	public void setIsStacked(boolean isStacked) {
		this.isStacked = isStacked;
	}

}
