package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The setup (*SETUP) an update service gives for the fields of a form, by field name; the combo
 * fields are those whose values come from a FUN.
 */
public class InputPanelSetupResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A LinkedHashMap keeps the fields in the order the setup gives them.
	 */
	private final Map<String, InputField> fields = new LinkedHashMap<>();
	/**
	 * Null until set, unlike fields.
	 */
	private Map<String, InputField> comboFields;

	public Map<String, InputField> getFields() {
		return fields;
	}

	public Map<String, InputField> getComboFields() {
		return comboFields;
	}

	public void setComboFields(Map<String, InputField> comboFields) {
		this.comboFields = comboFields;
	}
}
