package com.telbetix.service.config;

/**
 * A key/value setting shared by the configured services.
 */
public class SharedConfigItem {

	/**
	 * Key and value are plain text; nothing here checks for null or for duplicate keys.
	 */
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}
}
