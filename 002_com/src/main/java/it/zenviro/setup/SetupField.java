/*
 * Holds one setup field's display settings: a fixed name plus a mutable component code, extension,
 * column object filter, combo values and flags, filled after construction by SetupFieldsUtils and
 * SetupDefaults.
 */
package it.zenviro.setup;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.MessageFormat;
import java.util.List;

public class SetupField {
	private static final String TO_STRING_PATTERN = "name: {0}, cmp: {1}";
	private final String name;
	private String ext;
	private String graphComp;
	private String columnObjFilter;
	/**
	 * Set from the comboValuesFromData JSON attribute; false when it is absent.
	 */
	private boolean comboValuesFromData;
	private boolean devModeOnly;

	/**
	 * Stays null until set; SetupFieldsUtils only sets a non-empty list, or the two default
	 * entries for V2SINO.
	 */
	private List<TelbetixObject> comboValues;

	public SetupField(String name) {
		this.name = name;
	}

	public List<TelbetixObject> getComboValues() {
		return comboValues;
	}

	public String getExt() {
		return ext;
	}

	public String getGraphComp() {
		return graphComp;
	}

	public String getName() {
		return name;
	}

	public boolean isComboValuesFromData() {
		return comboValuesFromData;
	}

	public void setComboValues(List<TelbetixObject> comboValues) {
		this.comboValues = comboValues;
	}

	public void setComboValuesFromData(boolean comboValuesFromData) {
		this.comboValuesFromData = comboValuesFromData;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setGraphComp(String graphComp) {
		this.graphComp = graphComp;
	}

	public boolean isDevModeOnly() {
		return devModeOnly;
	}

	public void setDevModeOnly(boolean devModeOnly) {
		this.devModeOnly = devModeOnly;
	}

	public String getColumnObjFilter() {
		return columnObjFilter;
	}

	public void setColumnObjFilter(String columnObjFilter) {
		this.columnObjFilter = columnObjFilter;
	}

	@Override
	public String toString() {
		// A field named A with no component prints as "{ name: A, cmp: null }".
		return "{ " + MessageFormat.format(TO_STRING_PATTERN, getName(), getGraphComp()) + " }";
	}
}
