package it.zenviro.comp.iml;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;

import java.io.Serializable;

/**
 * One entry of an image list: the object of a tree node with its attributes already evaluated in
 * the list's variable context.
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixObject telbetixObject;
	/**
	 * All string fields hold values already evaluated against the image list. They stay null when
	 * the node had no object.
	 */
	private String tipo;
	private String parametro;
	private String desc;
	private String codice;
	private String exec;
	private String testo;
	private String i;
	/**
	 * The tree node's row, set even when the node has no object.
	 */
	private Row row;

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		this.parametro = parametro;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCodice() {
		return codice;
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	public String getTesto() {
		return testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

	/**
	 * The explicit image name of the entry; empty when the image comes from the object's class.
	 */
	public String getI() {
		return i;
	}

	/**
	 * Null when the node had no object, and empty when the object has no explicit image.
	 */
	public void setI(String i) {
		this.i = i;
	}

	public Row getRow() {
		return row;
	}

	public void setRow(Row row) {
		this.row = row;
	}
}
