package com.telbetix.ketchup.dto.comp.ech;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

import it.zenviro.comp.graph.Graph;

import java.io.Serializable;
import java.util.List;

/**
 * Configuration of an ECharts chart: axis and series columns, chart types, size, legend, title,
 * colours, map, x axis options, gauge ranges, custom style and CSS classes.
 */
public class KupEChartConfigDTO implements KetchupConfigDTO, Serializable {

	private static final long serialVersionUID = 1L;

	/** The maps the web component knows by name. */
	public enum KupEchartMaps {
		/**
		 * The constant names are what valueOfIgnoreCaseByString matches; renaming one changes
		 * which map names are accepted.
		 */
		africa, asia, europe, italy, northamerica, oceania, southamerica, world;

		/** The map of that name ignoring case, null when unknown. */
		public static KupEchartMaps valueOfIgnoreCaseByString(String name) {
			// Unlike valueOf, an unknown or null name gives null instead of throwing, since
			// equalsIgnoreCase(null) is false.
			for (KupEchartMaps m : values()) {
				if (m.name().equalsIgnoreCase(name)) {
					return m;
				}
			}
			return null;
		}
	}

	/** Where the title stands. */
	public enum KupEchartTitlePlacement {
		bottom, left, right, top;

		/** The placement of that name ignoring case, null when unknown. */
		public static KupEchartTitlePlacement valueOfIgnoreCaseByString(String name) {
			// Same lookup rule as the maps: null for an unknown or null name.
			for (KupEchartTitlePlacement p : values()) {
				if (p.name().equalsIgnoreCase(name)) {
					return p;
				}
			}
			return null;
		}
	}

	/** The chart title: text, font size, colour and placement. */
	public static class ChartTitle implements Serializable {

		private static final long serialVersionUID = 1L;

		private String value;
		/**
		 * Boxed, so an unset size stays null rather than 0.
		 */
		private Integer size;
		private String color;
		private KupEchartTitlePlacement position;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public Integer getSize() {
			return size;
		}

		public void setSize(Integer size) {
			this.size = size;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public KupEchartTitlePlacement getPosition() {
			return position;
		}

		public void setPosition(KupEchartTitlePlacement position) {
			this.position = position;
		}
	}

	private String axis;
	private List<String> series;
	private List<String> types;
	private boolean consistencyCheck;
	private String sizeX;
	private String sizeY;
	private String legend;
	private ChartTitle chartTitle;
	private List<String> colors;
	private KupEchartMaps mapObj;
	private String mapJson;
	/**
	 * Starts as an x axis option, so getxAxis is non-null unless setxAxis(null) is called.
	 */
	private AXisComponentOption xAxis = new AXisComponentOption(AXisComponentOption.MainType.xAxis);
	/**
	 * Held by reference, not copied.
	 */
	private List<Graph.RangeCriteria> ranges;
	private String customStyle;
	private String className;

	public String getAxis() {
		return axis;
	}

	public void setAxis(String axis) {
		this.axis = axis;
	}

	public List<String> getSeries() {
		return series;
	}

	public void setSeries(List<String> series) {
		this.series = series;
	}

	public List<String> getTypes() {
		return types;
	}

	/** The chart types by their web component names (e.g. "Hbar", "Pie"). */
	public void setTypesFromString(List<String> types) {
		// Stored as given; the names are not checked against any list.
		this.types = types;
	}

	public boolean isConsistencyCheck() {
		return consistencyCheck;
	}

	public void setConsistencyCheck(boolean consistencyCheck) {
		this.consistencyCheck = consistencyCheck;
	}

	public String getSizeX() {
		return sizeX;
	}

	public void setSizeX(String sizeX) {
		this.sizeX = sizeX;
	}

	public String getSizeY() {
		return sizeY;
	}

	public void setSizeY(String sizeY) {
		this.sizeY = sizeY;
	}

	public String getLegend() {
		return legend;
	}

	/** The legend placement as written in the setup (e.g. "bottom"), lower case; null or blank means none. */
	public void setLegendFromString(String legend) {
		// E.g. "  Bottom " is stored as "bottom", and "" or "   " as null.
		this.legend = legend == null || legend.trim().isEmpty() ? null : legend.trim().toLowerCase();
	}

	public ChartTitle getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(ChartTitle chartTitle) {
		this.chartTitle = chartTitle;
	}

	public List<String> getColors() {
		return colors;
	}

	public void setColors(List<String> colors) {
		this.colors = colors;
	}

	public KupEchartMaps getMapObj() {
		return mapObj;
	}

	public void setMapObj(KupEchartMaps mapObj) {
		this.mapObj = mapObj;
	}

	public String getMapJson() {
		return mapJson;
	}

	public void setMapJson(String mapJson) {
		this.mapJson = mapJson;
	}

	/**
	 * With the lowercase x the JavaBeans property is "xAxis"; getXAxis would be read as "XAxis".
	 */
	public AXisComponentOption getxAxis() {
		return xAxis;
	}

	public void setxAxis(AXisComponentOption xAxis) {
		this.xAxis = xAxis;
	}

	public List<Graph.RangeCriteria> getRanges() {
		return ranges;
	}

	public void setRanges(List<Graph.RangeCriteria> ranges) {
		this.ranges = ranges;
	}

	public String getCustomStyle() {
		return customStyle;
	}

	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/** Adds a CSS class to the space-separated class names. */
	public void addClassName(String name) {
		// E.g. "a" then "b" gives "a b". A name already present is appended again.
		className = className == null || className.isEmpty() ? name : className + " " + name;
	}
}
