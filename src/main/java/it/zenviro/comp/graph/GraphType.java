package it.zenviro.comp.graph;

/**
 * Chart types, as written in the "Typ" attribute of the chart setup (the constant name), with the
 * Google chart class and the chart type of the web components.
 */
public enum GraphType {
	/**
	 * UNK, used for a missing or unknown Typ, draws as a column chart just like VBAR.
	 */
	UNK("ColumnChart", "Vbar"),
	VBAR("ColumnChart", "Vbar"),
	HBAR("BarChart", "Hbar"),
	LINE("LineChart", "Line"),
	AREA("AreaChart", "Area"),
	PIE("PieChart", "Pie"),
	/**
	 * DONUT shares PieChart with PIE; only the web component class tells them apart.
	 */
	DONUT("PieChart", "Donut"),
	SCATTER("ScatterChart", "Scatter"),
	BUBBLE("BubbleChart", "Bubble"),
	SANKEY("Sankey", "Sankey"),
	CANDLESTICK("CandlestickChart", "Candlestick"),
	OHLC("CandlestickChart", "Ohlc"),
	FUNNEL("Funnel", "Funnel"),
	GAUSS("Gauss", "Gaussian"),
	GEO("GeoChart", "Map"),
	CALENDAR("Calendar", "Calendar");

	private final String googleClass;
	private final String ketchupClass;

	GraphType(String googleClass, String ketchupClass) {
		this.googleClass = googleClass;
		this.ketchupClass = ketchupClass;
	}

	public String getGoogleClass() {
		return googleClass;
	}

	public String getKetchupClass() {
		return ketchupClass;
	}

	/**
	 * The type named by a setup value, ignoring case and blanks; UNK when unknown.
	 */
	public static GraphType fromString(String s) {
		if (s != null) {
			String v = s.trim();
			for (GraphType t : values()) {
				// Matches the constant name, so renaming a constant changes the setup value it
				// accepts.
				if (t.name().equalsIgnoreCase(v)) {
					return t;
				}
			}
		}
		return UNK;
	}
}
