package com.telbetix.ketchup.dto.ui;

import java.io.Serializable;

/**
 * Radio group settings. Flags and column count are boxed, so null stays distinct from false or
 * zero.
 */
public class RadioDTO implements Serializable {
		
	private static final long serialVersionUID = 1L;
	
	private String customStyle;
	private Boolean disabled;
	private Boolean leadingLabel;
	private String name;
	private ComponentRadioElement[] data;
	private Integer columns;
	
	public RadioDTO() {

	}

	public String getCustomStyle() {
		return customStyle;
	}

	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}

	/**
	 * Returns Boolean, not boolean, so unboxing a null result in a condition throws
	 * NullPointerException.
	 */
	public Boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public Boolean isLeadingLabel() {
		return leadingLabel;
	}

	public void setLeadingLabel(Boolean leadingLabel) {
		this.leadingLabel = leadingLabel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The array is returned and stored without copying, so changes made by the caller show up
	 * here.
	 */
	public ComponentRadioElement[] getData() {
		return data;
	}

	public void setData(ComponentRadioElement[] data) {
		this.data = data;
	}
	
	public Integer getColumns() {
		return columns;
	}

	public void setColumns(Integer columns) {
		this.columns = columns;
	}

	/**
	 * One radio option. More than one may be marked checked; nothing here enforces a single
	 * selection.
	 */
	public static class ComponentRadioElement implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		private String value;
		private String label;
		private Boolean checked;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public Boolean getChecked() {
			return checked;
		}

		public void setChecked(Boolean checked) {
			this.checked = checked;
		}
				
	}
	
	

}
