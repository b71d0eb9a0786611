/*
 * Pairs a FUN with a working clone of its first TelbetixObject, plus an InputField, a selected
 * path and an execute flag. setFun keeps both the object as returned and a clone of it.
 * getDecodedFun copies class and code from the clone back onto the kept object before rendering
 * the FUN as text.
 */
package it.zenviro.comp.gui;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;

public class Diesis {

	FUN fun;
	TelbetixObject object;
	TelbetixObject originalObject;
	InputField field;
	private boolean execute = true;
	private String selectedPath;
	public boolean isExecute() {
		return execute;
	}
	public void setExecute(boolean execute) {
		this.execute = execute;
	}
	/**
	 * setFun must have been called with a non-null FUN beforehand, since fun, object and
	 * originalObject are all dereferenced here.
	 */
	public String getDecodedFun() {
		originalObject.setTelbetixClass(object.getTelbetixClass());
		originalObject.setCodice(object.getCodice());
		return fun.toString();
	}
	public InputField getField() {
		return field;
	}
	public FUN getFun() {
		return fun;
	}
	public TelbetixObject getObject() {
		return object;
	}
	public void setOriginalObject(TelbetixObject object) {
		this.originalObject = object;
	}
	public void setObject(TelbetixObject object) {
		this.object = object;
	}

	public void setField(InputField field) {
		this.field = field;
	}
	public void setFun(FUN fun) {
		this.fun = fun;
		if(fun!=null) {
			setOriginalObject(fun.getTelbetixObjs(0));
			setObject(fun.getTelbetixObjs(0).clone());
		}
	}
	public String getSelectedPath() {
		return selectedPath;
	}
	public void setSelectedPath(String selectedPath) {
		this.selectedPath = selectedPath;
	}

}
