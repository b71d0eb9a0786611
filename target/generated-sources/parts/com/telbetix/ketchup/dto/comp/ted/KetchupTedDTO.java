package com.telbetix.ketchup.dto.comp.ted;

import java.io.Serializable;

/**
 * The key is final and set only in the constructor; config and initialValue start null until a
 * setter fills them.
 */
public class KetchupTedDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;

	private String initialValue;

	private KetchupTedConfigDTO config;

	public KetchupTedConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KetchupTedConfigDTO config) {
		this.config = config;
	}

	public KetchupTedDTO(String key) {
		super();
		this.key = key;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}
}
