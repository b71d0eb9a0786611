/*
 * Serializable holder for a tooltip chart: a title, a data block of columns and rows, a list of
 * series strings, an axis string and a string-to-string map. Each field has a plain getter and
 * setter with no checks, so any field may be null.
 */
package com.telbetix.ketchup.dto.tooltip.components;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

public class KetchupTooltipChartDTO implements Serializable {

    protected static long serialVersionUID = 1L;
	
	protected String title;
	
	protected KetchupTooltipChartDataDTO data;
		
	/**
	 * A LinkedList keeps series in the order they were added.
	 */
	protected LinkedList<String> series;
	
	protected String axis;
	
	protected HashMap<String, String> offlineMode;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public LinkedList<String> getSeries() {
		return series;
	}

	public void setSeries(LinkedList<String> series) {
		this.series = series;
	}

	public String getAxis() {
		return axis;
	}

	public void setAxis(String axis) {
		this.axis = axis;
	}

	public HashMap<String, String> getOfflineMode() {
		return offlineMode;
	}

	public void setOfflineMode(HashMap<String, String> offlineMode) {
		this.offlineMode = offlineMode;
	}

	public KetchupTooltipChartDataDTO getData() {
		return data;
	}

	public void setData(KetchupTooltipChartDataDTO data) {
		this.data = data;
	}
}
