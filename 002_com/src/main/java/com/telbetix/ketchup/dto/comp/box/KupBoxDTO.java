package com.telbetix.ketchup.dto.comp.box;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;

/**
 * Pairs a fixed component key with its table data and configuration.
 */
public class KupBoxDTO implements Serializable
{
    
    private final static long serialVersionUID = 1L;
    
    /**
     * Chiave del componente
     */
    private final String key;
    
    /**
     * Dati della tabella
     */
    private KetchupTableDTO data;
    
    /**
     * configurazione del componente
     */
    private KupBoxConfigDTO config;
    
    /**
     * Costruttore
     * 
     * @param key
     */
    public KupBoxDTO(String key)
    {
		// The key is final and set only here; data stays null until setData is called.
		this.key = key;
		// A default config exists from construction, but setConfig can later replace it with null.
		config = new KupBoxConfigDTO();
    }
    
    /**
     * @return the config
     */
    public KupBoxConfigDTO getConfig() {
    	return config;
    }
    
    /**
     * @return the data
     */
    public KetchupTableDTO getData() {
    	return data;
    }
    
    /**
     * @return the key
     */
    public String getKey() {
    	return key;
    }
    
    /**
     * @param config the config to set
     */
    public void setConfig(KupBoxConfigDTO config) {
    	this.config = config;
    }
    
    /**
     * @param data the data to set
     */
    public void setData(KetchupTableDTO data) {
    	this.data = data;
    }
    
}
