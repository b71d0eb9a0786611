/*
 * Serializable holder for a matrix component. It pairs a fixed key, set at construction, with
 * setup options, table data, and four string lists. Everything except the key is mutable and stays
 * null until its setter is called.
 */
package com.telbetix.ketchup.dto.comp;

import com.telbetix.ketchup.dto.setup.KetchupSetupDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also requires the setup DTO, the table DTO and the stored list objects
 * to be serializable.
 */
public class KetchupMatrixDTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private KetchupSetupDTO options;
	private KetchupTableDTO data;
	private List<String> messages;
	private List<String> actions;
	private List<String> variables;
	private List<String> dynamisms;
	/**
	 * Package-private and final, so the key cannot change after construction, though classes in
	 * the same package can read the field directly.
	 */
	final String key;
	
	public KetchupMatrixDTO(String key) {
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
	
	public List<String> getActions() {
		return actions;
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public List<String> getDynamisms() {
		return dynamisms;
	}

	public List<String> getMessages() {
		return messages;
	}

	public KetchupSetupDTO getOptions() {
		return options;
	}

	public List<String> getVariables() {
		return variables;
	}

	/**
	 * The list passed in is stored as-is. Later changes the caller makes to it show through the
	 * getter. The same holds for the other list setters.
	 */
	public void setActions(List<String> actions) {
		this.actions = actions;
	}

	public void setData(KetchupTableDTO data) {
		this.data = data;
	}

	public void setDynamisms(List<String> dynamisms) {
		this.dynamisms = dynamisms;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public void setOptions(KetchupSetupDTO options) {
		this.options = options;
	}

	public void setVariables(List<String> variables) {
		this.variables = variables;
	}

}
