package com.telbetix.webui;

import com.telbetix.util.TelbetixToGanttUtils;
import com.telbetix.util.TelbetixToGaugeUtils;
import com.telbetix.util.TelbetixToJavascriptUtils;
import com.telbetix.util.TelbetixToSparklineGraph;
import com.telbetix.util.TelbetixToTreemapUtils;

import it.zenviro.comp.gantt.Gantt;
import it.zenviro.comp.gauge.Gauge;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.knob.Knob;
import it.zenviro.comp.sem.Semaphore;
import it.zenviro.comp.treemap.TreeMap;
import it.zenviro.transformer.smeupele.TelbetixElementData;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Column;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The chart views (CHA, GAU, GNT, TMP, KNO, SEM) and sparkline fields: the script the program writes for each chart, and
 * the values the views also show as text.
 */
@Named("charts")
@RequestScoped
public class ChartsPage {

	private static final Logger LOGGER = LoggerFactory.getLogger(ChartsPage.class);

	/**
	 * The rows of the chart as a script: {@code var cha_<key> = {type: '<chart class>', rows: [...]};}.
	 */
	public String graphScript(final Graph g) {
		// No data means no script, so the view writes no chart variable.
		if (g == null || g.getData() == null) {
			return null;
		}
		final List<String> rows = TelbetixToJavascriptUtils.extractRows(g, g.getSeriesColumns());
		return "var cha_" + g.getKey() + " = {type: '" + g.getGraphType() + "', rows: [\n" + String.join(",\n", rows) + "\n]};";
	}

	/** The axis columns, then the series columns. */
	public List<Column> graphColumns(final Graph g) {
		// A new list, so adding the series never changes the graph's own axis list.
		final List<Column> l = new ArrayList<>(g.getAxes());
		l.addAll(g.getSeriesColumns());
		return l;
	}

	/** The sparkline of an input field drawn with Gra: its values as text in a span, then the plugin call. */
	public String sparkline(final InputField f) {
		return TelbetixToSparklineGraph.fromInputField(f);
	}

	public String gauge(final Gauge g) {
		if (g == null || g.getTelbetixElementData() == null) {
			return null;
		}
		try {
			return TelbetixToGaugeUtils.gaugeToJavascript(g);
		} catch (final Exception e) {
			// A failing conversion only drops this gauge's script; the page still renders.
			LOGGER.warn("No script for the gauge {}", g.getKey(), e);
			return null;
		}
	}

	/**
	 * The coloured bands of the gauge, as the script draws them: {colour, from, to}; from the
	 * minimum to threshold 1 green, to threshold 2 yellow, to the maximum red (green and red swap
	 * when inverted). A bound left out is skipped.
	 */
	public List<String[]> gaugeBands(final Gauge g) {
		final List<String[]> l = new ArrayList<>();
		if (g == null || g.getTelbetixElementData() == null) {
			return l;
		}
		// Colours are taken in band order; inversion only swaps the two ends.
		final String[] colours = g.isInv() ? new String[] { "red", "yellow", "green" } : new String[] { "green", "yellow", "red" };
		// Example: min "", thresholds "30" and "70", max "100" give green 0 to 30, yellow 30 to
		// 70, red 70 to 100.
		String from = g.getMin().isEmpty() ? "0" : g.getMin();
		int i = 0;
		for (final String to : new String[] { g.getThreshold1(), g.getThreshold2(), g.getMax() }) {
			if (!to.isEmpty()) {
				l.add(new String[] { colours[i++], from, to });
				from = to;
			}
		}
		return l;
	}

	public String gantt(final Gantt g) {
		try {
			return TelbetixToGanttUtils.ganttToJavascript(g);
		} catch (final Exception e) {
			LOGGER.warn("No script for the gantt {}", g.getKey(), e);
			return null;
		}
	}

	public String treemap(final TreeMap t) {
		return t == null || t.getData() == null ? null : TelbetixToTreemapUtils.toJavascript(t);
	}

	/**
	 * The light of a semaphore: below threshold 1 green, below threshold 2 yellow, else red (green
	 * and red swap when Inv is Yes); a threshold left out is skipped; grey without a value. The
	 * colour is a CSS colour name.
	 */
	public String semaphoreColor(final Semaphore s) {
		// A missing semaphore, missing data or an unreadable value all give grey.
		final TelbetixElementData d = s == null ? null : s.getTelbetixElementData();
		final BigDecimal v = d == null ? null : number(d, d.getElement().getValue());
		if (v == null) {
			return "grey";
		}
		final boolean inv = "Yes".equalsIgnoreCase(d.getElement().getInv());
		final BigDecimal t1 = number(d, d.getElement().getThreshold1());
		final BigDecimal t2 = number(d, d.getElement().getThreshold2());
		final String colour;
		// compareTo ignores scale, so 50.0 equals 50, and a value equal to a threshold falls to
		// the next band. Example with thresholds 50 and 80: 30 is green, 60 yellow, 90 red;
		// inverted, 30 is red and 90 green.
		if (t1 != null && v.compareTo(t1) < 0) {
			colour = inv ? "red" : "green";
		} else if (t2 != null && v.compareTo(t2) < 0) {
			colour = "yellow";
		} else {
			// With no threshold at all the light is green; when inverted, a value past both
			// thresholds is green too.
			colour = t1 == null && t2 == null || inv ? "green" : "red";
		}
		return colour;
	}

	/** A number of the answer, read with its separators; null when blank or not a number. */
	private static BigDecimal number(final TelbetixElementData d, final String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		final TelbetixObject o = new TelbetixObject("NR", "", value.trim());
		// Only the first character of each separator is used; an empty one leaves the object's
		// default.
		if (!d.getDecimalSeparator().isEmpty()) {
			o.setDecimalSeparator(d.getDecimalSeparator().charAt(0));
		}
		if (!d.getThousandSeparator().isEmpty()) {
			o.setGroupingSeparator(d.getThousandSeparator().charAt(0));
		}
		return o.asNumber();
	}

	/** The label of the knob: its template with {value} replaced by the value. */
	public String knobText(final Knob k) {
		// A missing knob or value gives an empty label instead of the bare template.
		return k == null || k.getValue() == null ? "" : k.getTemplate().replace("{value}", k.getValue());
	}
}
