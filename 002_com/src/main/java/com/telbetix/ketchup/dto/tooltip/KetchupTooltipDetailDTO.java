/*
 * Holds a tooltip's detail table, made of columns and rows, together with its actions.
 * KetchupTooltipCompleteDTO reads only rows and actions.
 */
package com.telbetix.ketchup.dto.tooltip;

import java.io.Serializable;
import java.util.LinkedList;

public class KetchupTooltipDetailDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private LinkedList<KetchupTooltipColumnDTO> columns;
	/**
	 * Each row is expected to hold a cell under key "0" when the default tooltip layout reads it.
	 */
	private LinkedList<KetchupTooltipRowDTO> rows;
	/**
	 * Actions may be null. The default layout then adds no action buttons.
	 */
	private KetchupTooltipActionsDTO actions;

	public LinkedList<KetchupTooltipColumnDTO> getColumns() {
		return columns;
	}

	public void setColumns(LinkedList<KetchupTooltipColumnDTO> columns) {
		this.columns = columns;
	}

	public LinkedList<KetchupTooltipRowDTO> getRows() {
		return rows;
	}

	public void setRows(LinkedList<KetchupTooltipRowDTO> rows) {
		this.rows = rows;
	}

	public KetchupTooltipActionsDTO getActions() {
		return actions;
	}

	public void setActions(KetchupTooltipActionsDTO actions) {
		this.actions = actions;
	}

}
