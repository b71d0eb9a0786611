/*
 * A mutable bean of text field settings; apart from disabled and decimals, every setting is kept
 * as a string, so bounds, step and initial value pass through unparsed.
 */
package com.telbetix.ketchup.dto.comp.textfield;

import java.io.Serializable;

/**
 * Configuration of a text field: HTML input type and mode, bounds, initial value, decimals and step.
 */
public class KetchupTextfieldConfigDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * False until set, so a new field starts enabled.
	 */
	private boolean disabled;
	private String inputType;
	private String inputMode;
	/**
	 * Bounds are strings, so nothing here checks that they are numeric or that min is below max.
	 */
	private String min;
	private String max;
	private String initialValue;
	/**
	 * Integer rather than int, so null means no decimals were given, which stays distinct from 0.
	 */
	private Integer decimals;
	private String step;

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getInputMode() {
		return inputMode;
	}

	public void setInputMode(String inputMode) {
		this.inputMode = inputMode;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	public Integer getDecimals() {
		return decimals;
	}

	public void setDecimals(Integer decimals) {
		this.decimals = decimals;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

}
