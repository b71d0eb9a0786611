/*
 * Adds to a data row its own row id and an exec string, both set through setters; getRowId returns
 * that field, so it is null until setRowId is called.
 */
package it.zenviro.comp.atm;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;

import java.util.Map;

public class Event  extends Row {

	private static final long serialVersionUID = 1L;

	private String rowId;
	private String exec;
	
	public Event(Map<String, TelbetixObject> row) {
		super(row);
	}

	@Override
	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}
}
