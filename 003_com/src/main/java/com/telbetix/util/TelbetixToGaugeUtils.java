package com.telbetix.util;

import it.zenviro.comp.gauge.Gauge;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;

/**
 * Utilit√† per la gestione della conversione di un diagramma Gauge in
 * codice Javascript. 
 */
public class TelbetixToGaugeUtils {
	
	private static final Logger LOGGER = Logger.getLogger(TelbetixToGaugeUtils.class.getName());

	/**
	 * Converte un Gauge in codice Javascript
	 *  
	 * @param g : Il gauge da convertire
	 * @return {@link String} : Il codice Javascript
	 * @throws Exception
	 */
	public static String gaugeToJavascript(Gauge g) throws Exception {
		if (g == null) return null;
		
		VelocityEngine ve = new VelocityEngine();
		Properties props = new Properties();
		props.put("resource.loader", "class");
		props.put("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
	    ve.init(props);    	            

		Template t = ve.getTemplate("/com/telbetix/util/gauge.vm", StandardCharsets.UTF_8.name());
		TelbetixVelocityContext context = TelbetixVelocityContext.createBasicVelocityContext();
		context.put("gauge", g);
		
		// An empty expression result counts as zero.
		String value = g.evaluateExpression(g.getValue());
		if (value.isEmpty()) value = "0";
		double nValue = getValueAsNumber(value).doubleValue();
		context.put("value", nValue);
		String min = g.getMin();
		double gMin;
		// Without an explicit minimum (the Gauge gives ""), the scale starts at 0, or at the value
		// itself when it is negative so the value stays on the dial.
		if (min == null || min.isEmpty()) {
			if (nValue < 0) {
				context.put("min", nValue);
				gMin = nValue;
			} else {
				context.put("min", 0);
				gMin = 0;
			}
		} else {
			gMin = getValueAsNumber(min).doubleValue();
			context.put("min", gMin);		
		}
		
		calculateIntervals(g, context, gMin);		
		
		StringWriter sw = new StringWriter();
		t.merge(context, sw);		
		return sw.toString();
	}
	
	// reference labels
	private static final String GREEN = "greenFrom: {0}, greenTo: {1},";
	private static final String YELLOW = " yellowFrom:{0}, yellowTo: {1},";
	private static final String RED = " redFrom: {0}, redTo: {1},";

	// Calculate min-max limits and colored zones
	private static void calculateIntervals(Gauge g, TelbetixVelocityContext context, double min) {
		// take the threshold recovered by Gauge
		List<Number> intervals = new ArrayList<>();
		if (g.getThreshold1() != null && !g.getThreshold1().isEmpty()) {
			intervals.add(getValueAsNumber(g.getThreshold1()));
		}
		if (g.getThreshold2() != null && !g.getThreshold2().isEmpty()) {
			intervals.add(getValueAsNumber(g.getThreshold2()));
		}
		
		if (g.getMax() != null && !g.getMax().isEmpty()) {
			intervals.add(getValueAsNumber(g.getMax()));
		}
		StringBuilder sb = new StringBuilder();		
		boolean inverted = g.isInv();
		// Zones are assigned by position: the first value bounds a zone from min, the second a
		// yellow zone, and the third a closing zone. isInv swaps green and red. For example, min
		// 0, thresholds 50 and 80, and max 100 give green 0-50, yellow 50-80 and red 80-100.
		for (int i = 0; i < intervals.size(); i++) {			
			switch (i) {
			case 0:
				if (inverted) sb.append(MessageFormat.format(RED, plain(min), plain(intervals.get(i))));
				else sb.append(MessageFormat.format(GREEN, plain(min), plain(intervals.get(i))));
				break;
			case 1:				
				sb.append(MessageFormat.format(YELLOW, plain(intervals.get(i-1)), plain(intervals.get(i))));
				break;
			case 2:
				if (inverted) sb.append(MessageFormat.format(GREEN, plain(intervals.get(i-1)), plain(intervals.get(i))));
				else sb.append(MessageFormat.format(RED, plain(intervals.get(i-1)), plain(intervals.get(i))));
			}
		}
		// The last collected value becomes the max, so without a max it is the last threshold
		// given.
		if (!intervals.isEmpty()) context.put("max", intervals.get(intervals.size() -1));
		context.put("intervals", sb.toString());
	}	

	/** A number as plain script text, free of locale and trailing zeros: 0.0 gives "0", 1000 gives "1000". */
	private static String plain(Number n) {
		return n == null ? null : new BigDecimal(n.toString()).stripTrailingZeros().toPlainString();
	}

	/**
	 * Parses the form the Gauge getters give, with a dot as the decimal separator. A trailing minus
	 * moves to the front, so "1234.5-" gives -1234.5, and plus signs are dropped. Returns null for
	 * empty or unparsable text.
	 */
	private static Number getValueAsNumber(String value) {
		Number n = null;
		String v = value;
		if (v!= null && !v.isEmpty()) {			
			if (v.endsWith("-")) v = "-" + v.substring(0, v.length() - 1);
			if (v.contains("+")) v = v.replace("+", "");
			NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
			try {
				n = format.parse(v.trim());
			} catch (ParseException e) {
				LOGGER.info(e.toString());
			}
		}
		return n;
	}
}
