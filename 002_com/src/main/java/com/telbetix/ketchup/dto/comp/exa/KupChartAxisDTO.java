package com.telbetix.ketchup.dto.comp.exa;

import java.math.BigDecimal;

/**
 * Axis settings sent to the chart: ticks, text position, gridlines and view window. Fields left
 * null mean the setting was not provided.
 */
public class KupChartAxisDTO {
	/**
	 * Explicit tick positions along the axis; null means none were given.
	 */
	BigDecimal[] ticks;
	String textPosition;// Position of the axis text, relative to the chart area. Supported values:
						// 'out'
						// In, inside chart area
						// 'none', omit text.
	KupChartAxisGridlinesDTO gridlines;
	KupChartAxisViewWindowDTO viewWindow;

	public KupChartAxisGridlinesDTO getGridlines() {
		return gridlines;
	}

	public void setGridlines(KupChartAxisGridlinesDTO gridlines) {
		this.gridlines = gridlines;
	}

	public BigDecimal[] getTicks() {
		return ticks;
	}

	public void setTicks(BigDecimal[] ticks) {
		this.ticks = ticks;
	}

	public KupChartAxisViewWindowDTO getViewWindow() {
		return viewWindow;
	}

	public void setViewWindow(KupChartAxisViewWindowDTO viewWindow) {
		this.viewWindow = viewWindow;
	}

	public String getTextPosition() {
		return textPosition;
	}

	public void setTextPosition(String textPosition) {
		this.textPosition = textPosition;
	}

}
