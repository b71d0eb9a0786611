package it.zenviro.comp.graph;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One axis of a chart as computed from the data: grid lines, visible window, ticks and label
 * position.
 */
public class ChartAxis implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The grid lines of an axis: how many are drawn.
	 */
	public static class Gridlines implements Serializable {

		private static final long serialVersionUID = 1L;

		private Integer count;

		public Gridlines(Integer count) {
			this.count = count;
		}

		public Integer getCount() {
			return count;
		}
	}

	/**
	 * Filled by GraphUtil.calculateHTickInterval with the number of intervals in the axis range
	 * plus one.
	 */
	private Gridlines gridlines;
	private ChartAxisViewWindow viewWindow;
	/**
	 * GraphUtil sets this to null when no tick interval is configured, which replaces any earlier
	 * ticks.
	 */
	private BigDecimal[] ticks;
	/**
	 * When null, GraphUtil.calculateVTextPosition puts "out" for every used Y axis.
	 */
	private String textPosition;

	public Gridlines getGridlines() {
		return gridlines;
	}

	public void setGridlines(Gridlines gridlines) {
		this.gridlines = gridlines;
	}

	public ChartAxisViewWindow getViewWindow() {
		return viewWindow;
	}

	public void setViewWindow(ChartAxisViewWindow viewWindow) {
		this.viewWindow = viewWindow;
	}

	public BigDecimal[] getTicks() {
		return ticks;
	}

	public void setTicks(BigDecimal[] ticks) {
		this.ticks = ticks;
	}

	public String getTextPosition() {
		return textPosition;
	}

	public void setTextPosition(String textPosition) {
		this.textPosition = textPosition;
	}
}
