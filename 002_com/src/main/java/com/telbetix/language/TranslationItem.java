/*
 * Pairs each constant with a lookup key and a default text, both set once by the constructor and
 * exposed through public fields and getters.
 */
package com.telbetix.language;

public enum TranslationItem {

    //GENERIC

    NO_RESULTS("WEB.0010","Nessun risultato");

    public String defaultValue;
    public String telbetixKey;

    TranslationItem(String telbetixKey, String defaultValue) {
        this.telbetixKey =telbetixKey;
        this.defaultValue = defaultValue;
    }

    public String getTelbetixKey() {
        return telbetixKey;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
