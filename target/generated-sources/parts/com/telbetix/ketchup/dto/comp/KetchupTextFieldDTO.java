package com.telbetix.ketchup.dto.comp;

/**
 * Text field settings. All fields are boxed types, so a field left unset reads back as null.
 */
public class KetchupTextFieldDTO   {
	
	protected Boolean disabled;
	protected Boolean fullHeight;
	protected Boolean fullWidth;
	protected String helper;
	protected Boolean helperEnabled;
	protected Boolean helperWhenFocused;
	protected String icon;
	/**
	 * A free-form string. Nothing here checks it against a set of allowed input types.
	 */
	protected String inputType;
	/**
	 * There is no check that min is less than or equal to max. For example, min 10 with max 5 is
	 * stored without complaint.
	 */
	protected Integer max;
	/**
	 * There is no check for a negative or zero value.
	 */
	protected Integer maxLength;
	protected Integer min;
	protected Boolean isClearable;
	protected String label;
	protected Boolean leadingLabel;
	protected Boolean outlined;
	protected Boolean readOnly;
	protected Boolean shaped;
	/**
	 * A zero or negative step is accepted without any check.
	 */
	protected Integer step;
	protected Boolean textArea;
	/**
	 * These are flags, not values. The icon text itself is stored in the icon field.
	 */
	protected Boolean trailingIcon;
	protected Boolean trailingLabel;
	/**
	 * The value is kept as a String even when min, max and step suggest a number, and nothing here
	 * checks that it falls within min and max.
	 */
	protected String value;

	public Boolean getDisabled() {
		return this.disabled;
	}
	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}
	public Boolean getFullHeight() {
		return this.fullHeight;
	}
	public void setFullHeight(Boolean fullHeight) {
		this.fullHeight = fullHeight;
	}
	public Boolean getFullWidth() {
		return this.fullWidth;
	}
	public void setFullWidth(Boolean fullWidth) {
		this.fullWidth = fullWidth;
	}
	public String getHelper() {
		return this.helper;
	}
	public void setHelper(String helper) {
		this.helper = helper;
	}
	public Boolean getHelperEnabled() {
		return this.helperEnabled;
	}
	public void setHelperEnabled(Boolean helperEnabled) {
		this.helperEnabled = helperEnabled;
	}
	public Boolean getHelperWhenFocused() {
		return this.helperWhenFocused;
	}
	public void setHelperWhenFocused(Boolean helperWhenFocused) {
		this.helperWhenFocused = helperWhenFocused;
	}
	public String getIcon() {
		return this.icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getInputType() {
		return this.inputType;
	}
	public void setInputType(String inputType) {
		this.inputType = inputType;
	}
	public Integer getMax() {
		return this.max;
	}
	public void setMax(Integer max) {
		this.max = max;
	}
	public Integer getMaxLength() {
		return this.maxLength;
	}
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}
	public Integer getMin() {
		return this.min;
	}
	public void setMin(Integer min) {
		this.min = min;
	}
	public Boolean getIsClearable() {
		return this.isClearable;
	}
	public void setIsClearable(Boolean isClearable) {
		this.isClearable = isClearable;
	}
	public String getLabel() {
		return this.label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public Boolean getLeadingLabel() {
		return this.leadingLabel;
	}
	public void setLeadingLabel(Boolean leadingLabel) {
		this.leadingLabel = leadingLabel;
	}
	public Boolean getOutlined() {
		return this.outlined;
	}
	public void setOutlined(Boolean outlined) {
		this.outlined = outlined;
	}
	public Boolean getReadOnly() {
		return this.readOnly;
	}
	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}
	public Boolean getShaped() {
		return this.shaped;
	}
	public void setShaped(Boolean shaped) {
		this.shaped = shaped;
	}
	public Integer getStep() {
		return this.step;
	}
	public void setStep(Integer step) {
		this.step = step;
	}
	public Boolean getTextArea() {
		return this.textArea;
	}
	public void setTextArea(Boolean textArea) {
		this.textArea = textArea;
	}
	public Boolean getTrailingIcon() {
		return this.trailingIcon;
	}
	public void setTrailingIcon(Boolean trailingIcon) {
		this.trailingIcon = trailingIcon;
	}
	public Boolean getTrailingLabel() {
		return this.trailingLabel;
	}
	public void setTrailingLabel(Boolean trailingLabel) {
		this.trailingLabel = trailingLabel;
	}
	public String getValue() {
		return this.value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
