/*
 * Holds the thirteen text attributes of one table column as plain serializable bean properties,
 * stored and returned as given with no checks; TelbetixTable2DTOConverter copies every one of them
 * from a Column and back again, so a field added here must be copied in both directions there to
 * survive a round trip.
 */
package com.telbetix.service.dto;

import java.io.Serializable;

/**
 * A column of a table in a data transfer form (the attributes of the answer column).
 */
public class TelbetixColumnDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The column's key: when a table is rebuilt, the Column is created from it and stored under it
	 * in the columns map, so two columns with the same code leave only the later one.
	 */
	private String code;
	private String text;
	private String tooltip;
	private String ogg;
	private String lun;
	/**
	 * Filled from Column.getIO and handed back through Column.setIO, the one attribute whose
	 * accessor spelling differs from the table side.
	 */
	private String io;
	private String fill;
	private String formula;
	private String extension;
	private String cmp;
	private String pfk;
	private String sfk;
	private String tfk;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getOgg() {
		return ogg;
	}

	public void setOgg(String ogg) {
		this.ogg = ogg;
	}

	public String getLun() {
		return lun;
	}

	public void setLun(String lun) {
		this.lun = lun;
	}

	public String getIo() {
		return io;
	}

	public void setIo(String io) {
		this.io = io;
	}

	public String getFill() {
		return fill;
	}

	public void setFill(String fill) {
		this.fill = fill;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getCmp() {
		return cmp;
	}

	public void setCmp(String cmp) {
		this.cmp = cmp;
	}

	public String getPfk() {
		return pfk;
	}

	public void setPfk(String pfk) {
		this.pfk = pfk;
	}

	public String getSfk() {
		return sfk;
	}

	public void setSfk(String sfk) {
		this.sfk = sfk;
	}

	public String getTfk() {
		return tfk;
	}

	public void setTfk(String tfk) {
		this.tfk = tfk;
	}

}
