package com.telbetix.ketchup.dto.comp;

/**
 * Checkbox settings. Both checked and indeterminate are kept as separate Boolean fields, and no
 * rule here stops both from being true at the same time.
 */
public class KetchupCheckboxDTO {
	
	/**
	 * Boxed Boolean, so an unset value reads back as null rather than false.
	 */
	protected Boolean checked;
	protected String customStyle;
	protected Boolean disabled;
	protected Boolean indeterminate;
	protected String label;
	protected Boolean leadingLabel;

	public Boolean getChecked() {
		return this.checked;
	}
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}
	public String getCustomStyle() {
		return this.customStyle;
	}
	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}
	public Boolean getDisabled() {
		return this.disabled;
	}
	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}
	public Boolean getIndeterminate() {
		return this.indeterminate;
	}
	public void setIndeterminate(Boolean indeterminate) {
		this.indeterminate = indeterminate;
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
}
