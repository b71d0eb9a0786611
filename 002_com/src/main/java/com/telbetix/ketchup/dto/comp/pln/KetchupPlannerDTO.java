package com.telbetix.ketchup.dto.comp.pln;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * Planner payload: configuration, task table, detail table and per-task phase tables, identified
 * by a fixed key.
 */
public class KetchupPlannerDTO {
	private KetchupPlannerConfigDTO config;
	private KetchupTableDTO data;
	private KetchupTableDTO detailData;
	private Map<String, KetchupTableDTO> phases;
	/**
	 * Final and set only by the constructor, so the key cannot change after creation; a null key
	 * is accepted.
	 */
	private final String key;
	public KetchupPlannerDTO(String key) {
		super();
		this.key = key;
	}
	/**
	 * @return the config
	 */
	public KetchupPlannerConfigDTO getConfig() {
		return config;
	}
	/**
	 * @param config the config to set
	 */
	public void setConfig(KetchupPlannerConfigDTO config) {
		this.config = config;
	}
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}
	/**
	 * @return the data
	 */
	public KetchupTableDTO getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(KetchupTableDTO data) {
		this.data = data;
	}
	/**
	 * @return the detailData
	 */
	public KetchupTableDTO getDetailData() {
		return detailData;
	}
	/**
	 * @param detailData the detailData to set
	 */
	public void setDetailData(KetchupTableDTO detailData) {
		this.detailData = detailData;
	}
	/**
	 * @return the phases
	 */
	public Map<String, KetchupTableDTO> getPhases() {
		return phases;
	}
	/**
	 * @param phases the phases to set
	 */
	public void setPhases(Map<String, KetchupTableDTO> phases) {
		this.phases = phases;
	}
	/**
	 * Adds or replaces the phase table for a task, creating the map on first use so callers need
	 * not initialise it.
	 */
	public void addPhase(String taskId, KetchupTableDTO phase) {
		if(phases == null) {
			phases = new HashMap<String, KetchupTableDTO>();
		}
		// A repeated taskId overwrites the earlier table; HashMap also accepts a null taskId or a
		// null phase.
		phases.put(taskId, phase);
	}
}
