/*
 * Holds a key fixed at construction and a textfield config that the constructor creates empty, so
 * getConfig is non-null unless setConfig passes null.
 */
package com.telbetix.ketchup.dto.comp.textfield;

public class KetchupTextfieldDTO {

	private final String key;
	private KetchupTextfieldConfigDTO config;

	public KetchupTextfieldDTO(String key) {
		super();
		this.key = key;
		this.config = new KetchupTextfieldConfigDTO();
	}

	public String getKey() {
		return key;
	}

	public KetchupTextfieldConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KetchupTextfieldConfigDTO config) {
		this.config = config;
	}

}
