/*
 * Holds the component, input field and form involved in a field change, plus a map of extra named
 * values for anything else a listener needs. Every field is plain mutable state set through
 * setters, and toString renders the first three for logging.
 */
package com.telbetix.field;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class FieldChangedEvent<T extends BasicTelbetixUIComponent> {

	private static final String PATTERN =  "comp: {0} - field: {1} - form: {2}";
	
	private BasicTelbetixUIComponent comp;
	private InputField field;
	private TelbetixForm form;
	/**
	 * Starts as an empty map so callers can put entries right away; setExtraParams replaces it,
	 * including with null.
	 */
	private Map<String, Object> extraParams = new HashMap<>();
	
	@Override
	public String toString() {
		// MessageFormat prints each argument through its toString, so an unset field shows as
		// "null" in the text.
		return MessageFormat.format(PATTERN, getComp(), getField(), getForm());
	}

	public BasicTelbetixUIComponent getComp() {
		return comp;
	}

	public void setComp(BasicTelbetixUIComponent comp) {
		this.comp = comp;
	}

	public InputField getField() {
		return field;
	}

	public void setField(InputField field) {
		this.field = field;
	}

	public TelbetixForm getForm() {
		return form;
	}

	public void setForm(TelbetixForm form) {
		this.form = form;
	}

	public Map<String, Object> getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(Map<String, Object> extraParams) {
		this.extraParams = extraParams;
	}
}
