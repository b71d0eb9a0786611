/*
 * Pairs table data with an ECharts configuration under a key fixed at construction. The
 * constructor installs a fresh default config, so getConfig is non-null unless setConfig later
 * receives null; data stays null until setData.
 */
package com.telbetix.ketchup.dto.comp;

import com.telbetix.ketchup.dto.comp.ech.KupEChartConfigDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;

public class KetchupEChartDTO implements Serializable {

	private static final long serialVersionUID = 1L; 
	
	/**
	 * Final with no setter, so the key chosen when the object is built cannot change afterwards.
	 */
	private final String key; 
	private KetchupTableDTO data;
	private KupEChartConfigDTO config;
	
	/**
	 * 
	 * @param key Chiave di associazione con il componente in React
	 */
	public KetchupEChartDTO(String key) {
		
		this.key = key; 
		
		setConfig(new KupEChartConfigDTO());
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public void setData(KetchupTableDTO data) {
		this.data = data;
	}
	
	public KupEChartConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KupEChartConfigDTO config) {
		this.config = config;
	}
	
	public String getKey() {
		return key;
	}	

}
