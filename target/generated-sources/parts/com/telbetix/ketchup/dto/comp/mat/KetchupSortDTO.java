package com.telbetix.ketchup.dto.comp.mat;

/**
 * Sort request for one column; both fields are free text and are not checked against known columns
 * or modes.
 */
public class KetchupSortDTO {
	/*
	 * L'id della colonna su cui viene applicato il sort
	 */
	private String column;
	/*
	 * La maniera in cui i dati vengono ordinati.
	 * e.g. "desc", "asc", ecc.
	 */
	private String sortMode;
	/**
	 * @return the column
	 */
	public String getColumn() {
		return column;
	}
	/**
	 * @param column the column to set
	 */
	public void setColumn(String column) {
		this.column = column;
	}
	/**
	 * @return the sortMode
	 */
	public String getSortMode() {
		return sortMode;
	}
	/**
	 * @param sortMode the sortMode to set
	 */
	public void setSortMode(String sortMode) {
		this.sortMode = sortMode;
	}
	
}
