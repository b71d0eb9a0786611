package it.zenviro.comp.graph;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of one series grouped by axis value, in the order the axis values first appear.
 */
public class GraphChartSeries implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Insertion order keeps axis values in first-appearance order; adding to an existing key does
	 * not move it.
	 */
	private final Map<Object, Object> data = new LinkedHashMap<>();

	/**
	 * Axis value (a TelbetixObject, or a String joining several axes) to the series value (a
	 * BigDecimal sum for numeric series, otherwise the first object found).
	 */
	public Map<Object, Object> getData() {
		return data;
	}
}
