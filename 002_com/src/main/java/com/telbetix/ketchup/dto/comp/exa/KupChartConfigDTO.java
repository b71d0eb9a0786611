/*
 * Serializable bean that carries a chart's look and layout, filled by KupChart2DTOConverter.config
 * from a Graph and then attached to the KetchupChartDTO. It has no logic of its own, only getters
 * and setters. Many fields stay null unless the converter's condition for them holds, so a reader
 * must tell null from a default.
 */
package com.telbetix.ketchup.dto.comp.exa;

import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class KupChartConfigDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Set to "3D" only when the graph is 3D, otherwise null.
	 */
	private String asp;
	/**
	 * Code of the graph's first axis; null when the graph has no axes.
	 */
	private String axis;
	/**
	 * One class per graph type, or the single VBAR Google class when the main type is UNK.
	 */
	private List<String> types;
	/**
	 * RGB strings built from the pipe-separated colour list; entries that TelbetixUtils.getRGB
	 * turns into null are dropped.
	 */
	private List<String> colors;
	/**
	 * One entry per series column, in column order.
	 */
	private List<SerieObj> series;
	private ChartTitle chartTitle;
	/**
	 * Null when the width is blank; a purely numeric width gets "px", so " 500 " becomes "500px".
	 */
	private String sizeX;
	/**
	 * Defaults to "300", which becomes "300px"; a non-numeric value such as "50%" is kept after
	 * trimming.
	 */
	private String sizeY;
	private String legend;
	/**
	 * TRUE only for a stacked graph with exactly one type that is UNK, HBAR or VBAR; otherwise
	 * left null rather than FALSE.
	 */
	private Boolean stacked;
	/**
	 * Never null after config, since a missing Graph value becomes FALSE.
	 */
	private Boolean showMarks;
	private KupChartAxisDTO hAxis;
	private KupChartAxisDTO vAxis;
	/**
	 * One entry per position from GraphUtil.calculateVTextPosition, each holding only a text
	 * position.
	 */
	private List<KupChartAxisDTO> vAxes;// object for axes configuration for vAxis, array means it would be bound to second axis
	private List<KupChartAxisDTO> hAxes;// array means it would be bound to second axis
	/**
	 * Column 1 sorts values (descending for "DES"), column 0 sorts a date or time axis; null
	 * instead of an empty list.
	 */
	private List<KupChartSortingDTO> sorting;
	/**
	 * When the graph has a trend line, holds key "0" mapped to an empty options map.
	 */
	private Map<String, Map<String, String>> trendlines;

	public String getAsp() {
		return asp;
	}

	public String getAxis() {
		return axis;
	}

	public List<String> getColors() {
		return colors;
	}

	public ChartTitle getChartTitle() {
		return chartTitle;
	}

	public String getSizeY() {
		return sizeY;
	}

	public String getLegend() {
		return legend;
	}

	public List<SerieObj> getSeries() {
		return series;
	}

	public Boolean getStacked() {
		return stacked;
	}

	public Boolean getShowMarks() {
		return showMarks;
	}

	public List<String> getTypes() {
		return types;
	}

	public String getSizeX() {
		return sizeX;
	}

	public void setAsp(String asp) {
		this.asp = asp;
	}

	public void setAxis(String axis) {
		this.axis = axis;
	}

	public void setColors(List<String> colors) {
		this.colors = colors;
	}

	public void setChartTitle(ChartTitle chartTitle) {
		this.chartTitle = chartTitle;
	}

	public void setSizeY(String sizeY) {
		this.sizeY = sizeY;
	}

	public void setLegend(String legend) {
		this.legend = legend;
	}

	public void setSeries(List<SerieObj> series) {
		this.series = series;
	}

	public void setStacked(Boolean stacked) {
		this.stacked = stacked;
	}

	public void setShowMarks(Boolean showMarks) {
		this.showMarks = showMarks;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

	public void setSizeX(String sizeX) {
		this.sizeX = sizeX;
	}

	public KupChartAxisDTO gethAxis() {
		return hAxis;
	}

	public void sethAxis(KupChartAxisDTO hAxis) {
		this.hAxis = hAxis;
	}

	public KupChartAxisDTO getvAxis() {
		return vAxis;
	}

	public void setvAxis(KupChartAxisDTO vAxis) {
		this.vAxis = vAxis;
	}

	public static class VAxesTextPosition {
		private String textPosition;

		public VAxesTextPosition() {
		}

		public VAxesTextPosition(String textPosition) {
			this();
			this.textPosition = textPosition;
		}

		public String getTextPosition() {
			return textPosition;
		}

		public void setTextPosition(String textPosition) {
			this.textPosition = textPosition;
		}
	}

	/**
	 * targetAxisIndex stays null unless the graph has Y axes, in which case Graph.getAxesNumber
	 * picks it.
	 */
	public static class SerieObj {
		private String code;
		private String decode;
		private Integer targetAxisIndex;

		public SerieObj() {
		}

		public SerieObj(String code, String decode) {
			this(code, decode, null);
		}

		public SerieObj(String code, String decode, Integer targetAxisIndex) {
			this();
			this.code = code;
			this.decode = decode;
			this.targetAxisIndex = targetAxisIndex;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getDecode() {
			return decode;
		}

		public void setDecode(String decode) {
			this.decode = decode;
		}

		public Integer getTargetAxisIndex() {
			return targetAxisIndex;
		}

		public void setTargetAxisIndex(Integer targetAxisIndex) {
			this.targetAxisIndex = targetAxisIndex;
		}
	}

	/**
	 * config always sets a ChartTitle, even with no title; value is set only when non-blank and
	 * size only when the setting is numeric.
	 */
	public static class ChartTitle {
		private String value;
		private String color;
		private Integer size;

		public ChartTitle() {
		}

		public ChartTitle(String value, String color, Integer size) {
			this();
			this.value = value;
			this.color = color;
			this.size = size;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public Integer getSize() {
			return size;
		}

		public void setSize(Integer size) {
			this.size = size;
		}
	}

	public List<KupChartAxisDTO> getvAxes() {
		return vAxes;
	}

	public void setvAxes(List<KupChartAxisDTO> vAxes) {
		this.vAxes = vAxes;
	}

	public List<KupChartAxisDTO> gethAxes() {
		return hAxes;
	}

	public void sethAxes(List<KupChartAxisDTO> hAxes) {
		this.hAxes = hAxes;
	}

	public Map<String, Map<String, String>> getTrendlines() {
		return trendlines;
	}

	public void setTrendlines(Map<String, Map<String, String>> trendlines) {
		this.trendlines = trendlines;
	}

	public List<KupChartSortingDTO> getSorting() {
		return sorting;
	}

	public void setSorting(List<KupChartSortingDTO> sorting) {
		this.sorting = sorting;
	}

	private KetchupObjectDTO obj;

	public KetchupObjectDTO getObj() {
		return obj;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
	}
}
