package com.telbetix.ketchup.dto.comp.ogn;

/**
 * Wrapper pairing a family tree configuration with its data; either part is null until set.
 */
public class KetchupFamilyTreeDTO {
	private KupFamilyTreeConfigDTO config;
	private KetchupFamilyTreeDataDTO data;
	/**
	 * @return the data
	 */
	public KetchupFamilyTreeDataDTO getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(KetchupFamilyTreeDataDTO data) {
		this.data = data;
	}
	/**
	 * @return the config
	 */
	public KupFamilyTreeConfigDTO getConfig() {
		return config;
	}
	/**
	 * @param config the config to set
	 */
	public void setConfig(KupFamilyTreeConfigDTO config) {
		this.config = config;
	}
	
}
