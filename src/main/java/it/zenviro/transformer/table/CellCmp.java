/*
 * A plain mutable holder with no validation: each setter stores its argument exactly as given, and
 * nothing links it back to the column once it has been filled.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.io.Serializable;

/**
 * The graphic component of one cell, copied from its column so that a cell can differ from it.
 */
public class CellCmp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive, so an unset size reads as 0 rather than null, unlike the string and component
	 * fields, which start as null.
	 */
	private int charsSize;
	private GraphComp cmp;
	private String ext;
	private String pfk;
	private String sfk;
	private String tfk;

	public int getCharsSize() {
		return charsSize;
	}

	public void setCharsSize(int charsSize) {
		this.charsSize = charsSize;
	}

	public GraphComp getCmp() {
		return cmp;
	}

	public void setCmp(GraphComp cmp) {
		this.cmp = cmp;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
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
