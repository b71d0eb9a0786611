package com.telbetix.ketchup.dto.comp;

import java.util.HashMap;

/**
 * Settings for an autocomplete component. Every field is a boxed type or a reference, so a field
 * never set stays null rather than false or zero, and a reader must handle that.
 */
public class KetchupAutocompleteDTO {
	/**
	 * The enum constant names are lowercase, and the name() of a constant is its text when it is
	 * written out, so renaming a constant changes the value produced.
	 */
	public enum display_mode {
		description, code, both
	}
	public enum select_mode {
		description, code, both
	}
	
	/**
	 * Holds the custom style named in the getter comment below. This class itself does no parsing
	 * or checking of the string.
	 */
	protected String customStyle;
	protected Boolean disabled;
	protected display_mode displayMode;
	protected String initialValue;
	/**
	 * There is no range check here, so a null, zero or negative value is stored exactly as given.
	 */
	protected Integer minimumChars;

	protected select_mode selectMode;
	protected Boolean serverHandledFilter;
	protected Boolean showDropDownIcon;
	/**
	 * The getter returns this same map, not a copy, so changes made by a caller are seen by this
	 * object.
	 */
	protected HashMap<String, Object> data;

	/**
	* Stile personalizzato per il componente
	*/
	public String getCustomStyle() {
		return this.customStyle;
	}
	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}
	/**
	* Fa sì che l'autocomplete sia inutilizzabile
	*/
	public Boolean getDisabled() {
		return this.disabled;
	}
	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}
	/**
	* Disposizione dei campi su caricamento
	*/
	public display_mode getDisplayMode() {
		return this.displayMode;
	}
	public void setDisplayMode(display_mode displayMode) {
		this.displayMode = displayMode;
	}
	/**
	* In inizializzazione, imposta il valore visualizzato
	*/
	public String getInitialValue() {
		return this.initialValue;
	}
	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}
	/**
	* Disposizione dei campi su selezione
	*/
	public select_mode getSelectMode() {
		return this.selectMode;
	}
	public void setSelectMode(select_mode selectMode) {
		this.selectMode = selectMode;
	}
	public HashMap<String, Object> getData() {
		return data;
	}
	public void setData(HashMap<String, Object> data) {
		this.data = data;
	}
	/**
	 * Imposta il numero minimo di caratteri inseriti per la ricerca
	 */
	public Integer getMinimumChars() {
		return this.minimumChars;
	}
	public void setMinimumChars(Integer minimumChars) {
		this.minimumChars = minimumChars;
	}

	/**
	* La ricerca in lista viene svolta dal server
	*/
	public Boolean getServerHandledFilter() {
		return this.serverHandledFilter;
	}
	public void setServerHandledFilter(Boolean serverHandledFilter) {
		this.serverHandledFilter = serverHandledFilter;
	}
	/**
	* Mostra la freccia a fianco della tendina di ricerca
	*/
	public Boolean getShowDropDownIcon() {
		return this.showDropDownIcon;
	}
	public void setShowDropDownIcon(Boolean showDropDownIcon) {
		this.showDropDownIcon = showDropDownIcon;
	}
}
