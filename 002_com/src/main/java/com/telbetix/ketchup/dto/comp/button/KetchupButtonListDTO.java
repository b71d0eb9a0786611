/*
 * Groups a fixed key, a button-list config and a list of tree nodes as data. The config is created
 * in the constructor, so it is non-null until setConfig replaces it, while data stays null until
 * setData is called.
 */
package com.telbetix.ketchup.dto.comp.button;

import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;

import java.util.List;

public class KetchupButtonListDTO {

	private final String key;
	private KetchupButtonListConfigDTO config;

	private List<KetchupTreeNodeDTO> data;

	public KetchupButtonListDTO(final String key) {
		super();
		this.key = key;
		this.config = new KetchupButtonListConfigDTO();
	}

	public String getKey() {
		return key;
	}

	public List<KetchupTreeNodeDTO> getData() {
		return data;
	}

	public void setData(final List<KetchupTreeNodeDTO> data) {
		this.data = data;
	}

	public KetchupButtonListConfigDTO getConfig() {
		return config;
	}

	public void setConfig(final KetchupButtonListConfigDTO config) {
		this.config = config;
	}

}
