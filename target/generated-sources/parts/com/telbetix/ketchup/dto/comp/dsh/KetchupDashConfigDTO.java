package com.telbetix.ketchup.dto.comp.dsh;

/**
 * Dashboard options; the fields ending in Col hold column names as strings, and every field except
 * the two flags starts null.
 */
public class KetchupDashConfigDTO {

	private String fontSize;
	private String formulas;
	private boolean fullWidth;
	private boolean horizontal;
	/**
	 * Boxed so that null can stand for no value given, unlike the primitive flags, which default
	 * to false.
	 */
	private Integer columnsNumber;
	private String descrCol;
	private String iconCol;
	private String valueCol;
	private String measureCol;
	private String intvalueCol;
	private String decvalueCol;
	private String textcolorCol;
	private String valuecolorCol;
	private String iconcolorCol;
	private String layoutCol;

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(final boolean horizontal) {
		this.horizontal = horizontal;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(final String fontSize) {
		this.fontSize = fontSize;
	}

	public boolean isFullWidth() {
		return fullWidth;
	}

	public void setFullWidth(final boolean fullWidth) {
		this.fullWidth = fullWidth;
	}

	/**
	 * May return null when no column count was set; unboxing it without a check throws.
	 */
	public Integer getColumnsNumber() {
		return columnsNumber;
	}

	public void setColumnsNumber(final Integer columnsNumber) {
		this.columnsNumber = columnsNumber;
	}

	public String getFormulas() {
		return formulas;
	}

	public void setFormulas(final String formulas) {
		this.formulas = formulas;
	}

	public String getDescrCol() {
		return descrCol;
	}

	public void setDescrCol(final String descrCol) {
		this.descrCol = descrCol;
	}

	public String getIconCol() {
		return iconCol;
	}

	public void setIconCol(final String iconCol) {
		this.iconCol = iconCol;
	}

	public String getValueCol() {
		return valueCol;
	}

	public void setValueCol(final String valueCol) {
		this.valueCol = valueCol;
	}

	public String getMeasureCol() {
		return measureCol;
	}

	public void setMeasureCol(final String measureCol) {
		this.measureCol = measureCol;
	}

	public String getIntvalueCol() {
		return intvalueCol;
	}

	public void setIntvalueCol(final String intvalueCol) {
		this.intvalueCol = intvalueCol;
	}

	public String getDecvalueCol() {
		return decvalueCol;
	}

	public void setDecvalueCol(final String decvalueCol) {
		this.decvalueCol = decvalueCol;
	}

	public String getTextcolorCol() {
		return textcolorCol;
	}

	public void setTextcolorCol(final String textcolorCol) {
		this.textcolorCol = textcolorCol;
	}

	public String getValuecolorCol() {
		return valuecolorCol;
	}

	public void setValuecolorCol(final String valuecolorCol) {
		this.valuecolorCol = valuecolorCol;
	}

	public String getIconcolorCol() {
		return iconcolorCol;
	}

	public void setIconcolorCol(final String iconcolorCol) {
		this.iconcolorCol = iconcolorCol;
	}

	public String getLayoutCol() {
		return layoutCol;
	}

	public void setLayoutCol(final String layoutCol) {
		this.layoutCol = layoutCol;
	}

}
