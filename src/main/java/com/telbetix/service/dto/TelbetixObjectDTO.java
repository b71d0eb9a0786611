/*
 * Holds the four text fields of one cell's object as a serializable bean; when a table is rebuilt,
 * tipo, parametro and codice are passed to the object's constructor and testo is set afterwards.
 */
package com.telbetix.service.dto;

import java.io.Serializable;

/**
 * An object in a data transfer form: tipo, parametro, codice and description.
 */
public class TelbetixObjectDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipo;
	private String parametro;
	private String codice;
	/**
	 * The only field not passed to the object's constructor when converting back; it is set
	 * separately.
	 */
	private String testo;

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

	public String getCodice() {
		return codice;
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public String getTesto() {
		return testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

}
