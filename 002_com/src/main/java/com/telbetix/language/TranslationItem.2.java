package com.telbetix.language;

public enum TranslationItem {
	/**
	 * Each constant pairs a lookup key with the text to show when no translation is found for that
	 * key.
	 */
	NO_RESULTS("WEB.0010" , "Nessun risultato");

	public String telbetixKey;
	public String defaultValue;
	
	private TranslationItem(String telbetixKey, String defaultValue) {
		this.telbetixKey = telbetixKey;
		this.defaultValue = defaultValue;
	}

	public String getTelbetixKey() {
		return telbetixKey;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	
	
}
