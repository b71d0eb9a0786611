/*
 * Serializable bean for a whole table; all three collections start empty, so a new instance can be
 * filled through the getters without null checks, while the setters replace a collection outright.
 */
package com.telbetix.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table in a data transfer form: the Service header, the columns and the rows (objects by column code).
 */
public class TelbetixTableDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Insertion-ordered, so header entries keep the order the converter adds them in; the
	 * converter stores only non-null values, and it copies this map when rebuilding a table, so it
	 * must not be null then.
	 */
	private Map<String, String> service = new LinkedHashMap<>();
	private List<TelbetixColumnDTO> columns = new ArrayList<>();
	/**
	 * Each row maps a column code to its object; a null value stands for a cell that was null or
	 * held no object.
	 */
	private List<Map<String, TelbetixObjectDTO>> rows = new ArrayList<>();

	public Map<String, String> getService() {
		return service;
	}

	public void setService(Map<String, String> service) {
		this.service = service;
	}

	public List<TelbetixColumnDTO> getColumns() {
		return columns;
	}

	public void setColumns(List<TelbetixColumnDTO> columns) {
		this.columns = columns;
	}

	public List<Map<String, TelbetixObjectDTO>> getRows() {
		return rows;
	}

	public void setRows(List<Map<String, TelbetixObjectDTO>> rows) {
		this.rows = rows;
	}

}
