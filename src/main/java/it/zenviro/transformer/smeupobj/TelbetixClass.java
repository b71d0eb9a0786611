/*
 * Holds the class of a back-end object as a tipo and parametro pair, with "tipo;parametro" as its
 * canonical and string form. Equality and hash use both fields and nothing else. The setters
 * report changes to listeners through a PropertyChangeSupport that is created only on the first
 * add and is muted by setDisableChangeListener; clones start with no listeners.
 */
package it.zenviro.transformer.smeupobj;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Objects;

/**
 * The class of a back-end object: tipo plus parametro, e.g. "NR" + "" or "J4" + "ICO".
 */
public class TelbetixClass implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String tipo = "";
	private String parametro = "";
	/**
	 * Transient, so after deserialization no listener remains and fire does nothing until a new
	 * one is added.
	 */
	private transient PropertyChangeSupport pcs;
	private boolean disableChangeListener;

	public TelbetixClass() {
	}

	public TelbetixClass(String tipo, String parametro) {
		this.tipo = null == tipo ? "" : tipo;
		this.parametro = null == parametro ? "" : parametro;
	}

	public String getTipo() {
		return tipo;
	}

	/**
	 * Unlike the constructor, this stores null as is; getCanonicalForm, equals and hashCode all
	 * accept a null tipo.
	 */
	public void setTipo(String tipo) {
		String old = this.tipo;
		this.tipo = tipo;
		fire("tipo", old, tipo);
	}

	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		String old = this.parametro;
		this.parametro = parametro;
		fire("parametro", old, parametro);
	}

	/** "tipo;parametro", e.g. "J4;ICO" or "NR;". */
	public String getCanonicalForm() {
		// Null parts print as empty: tipo "J4" with parametro set to null gives "J4;".
		return (null == tipo ? "" : tipo) + ";" + (null == parametro ? "" : parametro);
	}

	public void setDisableChangeListener(boolean disableChangeListener) {
		this.disableChangeListener = disableChangeListener;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		if (null == pcs) {
			pcs = new PropertyChangeSupport(this);
		}
		pcs.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (null != pcs) {
			pcs.removePropertyChangeListener(l);
		}
	}

	private void fire(String property, Object old, Object value) {
		// PropertyChangeSupport itself skips the event when old and new values are equal and
		// non-null.
		if (null != pcs && !disableChangeListener) {
			pcs.firePropertyChange(property, old, value);
		}
	}

	@Override
	public TelbetixClass clone() {
		try {
			TelbetixClass c = (TelbetixClass) super.clone();
			// super.clone copies the pcs reference, so it is cleared to keep changes on the copy
			// from reaching the original's listeners.
			c.pcs = null;
			return c;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TelbetixClass)) {
			return false;
		}
		TelbetixClass c = (TelbetixClass) o;
		return Objects.equals(tipo, c.tipo) && Objects.equals(parametro, c.parametro);
	}

	@Override
	public int hashCode() {
		return Objects.hash(tipo, parametro);
	}

	@Override
	public String toString() {
		return getCanonicalForm();
	}
}
