/*
 * Holds one tooltip detail row as cells keyed by string, plus an id. The constructor creates an
 * empty cell map, so lookups work on a new row without any setup.
 */
package com.telbetix.ketchup.dto.tooltip;

import java.io.Serializable;
import java.util.HashMap;

public class KetchupTooltipRowDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public HashMap<String, KetchupTooltipCellDTO> getCells() {
		return cells;
	}

	/**
	 * Returns null in two cases: when the map was set to null and when the key is absent. A caller
	 * cannot tell these cases apart from the result.
	 */
	public KetchupTooltipCellDTO cellByKey(String key) {
		
		if(getCells() == null){
			return null;
		}
		
		return getCells().get(key);
		
	}

	public void setCells(HashMap<String, KetchupTooltipCellDTO> cells) {
		this.cells = cells;
	}

	protected HashMap<String, KetchupTooltipCellDTO> cells;

	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The cell map starts empty, so cells is null only after setCells(null).
	 */
	public KetchupTooltipRowDTO() {

		cells = new HashMap<>();

	}

}
