/*
 * Tree component payload: a key and config fixed at construction, plus column and node lists and
 * an expanded flag. The config has no setter, so callers fill it in through getConfig. Columns and
 * data stay null until set, and expanded defaults to false.
 */
package com.telbetix.ketchup.dto.comp.tre;

import com.telbetix.ketchup.dto.table.KetchupColumnDTO;

import java.util.List;

public class KetchupTreeDTO{

	private final KetchupTreeConfigDTO config;
	private List<KetchupColumnDTO> columns;
	private List<KetchupTreeNodeDTO> data;
	private boolean expanded;
	private final String key;

	public KetchupTreeDTO(){ this(null); }
	public KetchupTreeDTO(String key) {
		super();
		this.key = key;
		this.config = new KetchupTreeConfigDTO();
	}

	public KetchupTreeConfigDTO getConfig() {
		return config;
	}

	public List<KetchupColumnDTO> getColumns() {
		return columns;
	}

	public void setColumns(List<KetchupColumnDTO> columns) {
		this.columns = columns;
	}

	public List<KetchupTreeNodeDTO> getData() {
		return data;
	}

	public void setData(List<KetchupTreeNodeDTO> data) {
		this.data = data;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
