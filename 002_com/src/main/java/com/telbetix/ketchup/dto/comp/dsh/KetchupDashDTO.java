/*
 * Pairs a dash's fixed key with its config and table data. The config is final and built in the
 * constructor, so callers change it through getConfig instead of replacing it.
 */
package com.telbetix.ketchup.dto.comp.dsh;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

public class KetchupDashDTO {

	private final KetchupDashConfigDTO config;
	private KetchupTableDTO data;
	private final String key;

	public KetchupDashDTO(final String key) {
		super();
		this.key = key;
		this.config = new KetchupDashConfigDTO();
	}

	public KetchupDashConfigDTO getConfig() {
		return config;
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public String getKey() {
		return key;
	}

	public void setData(final KetchupTableDTO data) {
		this.data = data;
	}

}
