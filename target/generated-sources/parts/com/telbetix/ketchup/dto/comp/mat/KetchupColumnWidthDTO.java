package com.telbetix.ketchup.dto.comp.mat;

/**
 * The class which setup column
 */
public class KetchupColumnWidthDTO {

	private String column;
	private Integer width;

	public KetchupColumnWidthDTO() {
	}

	/**
	 * The setters are final, so these calls from the constructor cannot be overridden.
	 */
	public KetchupColumnWidthDTO(String column, Integer width) {
		setColumn(column);
		setWidth(width);
	}

	/**
	 * @return the column
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * @param column the column to set
	 */
	public final void setColumn(String column) {
		this.column = column;
	}

	/**
	 * @return the width
	 */
	public Integer getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public final void setWidth(Integer width) {
		this.width = width;
	}
}
