package com.telbetix.ketchup.dto.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;

/**
 * An object as the web components receive it: tipo (t), parametro (p), codice (k) and the link that opens it.
 */
public class KetchupObjectDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String t;
	private String p;
	private String k;
	/**
	 * Not set by either constructor; stays null until setUrl is called.
	 */
	private String url;

	public KetchupObjectDTO() {
	}

	/**
	 * The tipo, parametro and codice of the object ("" for a null object or part).
	 */
	public KetchupObjectDTO(TelbetixObject so) {
		// Each null part becomes "", so an object built here never carries null for t, p or k.
		if (so != null) {
			t = so.getTipo() == null ? "" : so.getTipo();
			p = so.getParametro() == null ? "" : so.getParametro();
			k = so.getCodice() == null ? "" : so.getCodice();
		} else {
			// A null object gives three empty parts, not a null DTO.
			t = p = k = "";
		}
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getK() {
		return k;
	}

	public void setK(String k) {
		this.k = k;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
