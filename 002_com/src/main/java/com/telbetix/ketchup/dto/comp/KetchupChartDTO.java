/*
 * Bundles a chart's table data with its configuration under a key fixed at construction. The
 * constructor fills config with a new default object, so getConfig is non-null until setConfig
 * stores null, while data stays null until setData is called.
 */
package com.telbetix.ketchup.dto.comp;

import com.telbetix.ketchup.dto.comp.exa.KupChartConfigDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;

/**
 * Serializing an instance also serializes data and config, so their runtime types must be
 * serializable for that to succeed.
 */
public class KetchupChartDTO implements Serializable {

	private static final long serialVersionUID = 1L; 
	
	/**
	 * Final with no setter, so the key given to the constructor stays for the object's whole life.
	 */
	private final String key; 
	private KetchupTableDTO data;
	private KupChartConfigDTO config;
	
	/**
	 * 
	 * @param key Chiave di associazione con il componente in React
	 */
	public KetchupChartDTO(String key) {
		
		this.key = key; 
		
		setConfig(new KupChartConfigDTO());
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public void setData(KetchupTableDTO data) {
		this.data = data;
	}

	public KupChartConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KupChartConfigDTO config) {
		this.config = config;
	}
	
	public String getKey() {
		return key;
	}	

}
