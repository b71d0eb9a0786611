/*
 * Holds a single nullable gridline count for an axis; null means no count was set.
 */
package com.telbetix.ketchup.dto.comp.exa;

import java.io.Serializable;

/**
 * Gridlines of a chart axis.
 */
public class KupChartAxisGridlinesDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer count;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

}
