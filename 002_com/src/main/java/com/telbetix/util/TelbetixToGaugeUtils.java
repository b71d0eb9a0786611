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

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TelbetixToGaugeUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixToGaugeUtils.class);
	
	/**
	 * MessageFormat patterns; they are formatted with plain String arguments, so values appear
	 * without locale grouping or decimal separators.
	 */
	private static final String GREEN = "greenFrom: {0}, greenTo: {1},";

	private static final String YELLOW = " yellowFrom:{0}, yellowTo: {1},";

	private static final String RED = " redFrom: {0}, redTo: {1},";

	public static String gaugeToJavascript(Gauge g) throws Exception {
		if(g == null)
			return null;
		VelocityEngine ve = new VelocityEngine();
		Properties props = new Properties();
		props.put("resource.loader", "class");
		props.put("class.resource.loader.class", ClasspathResourceLoader.class.getName());
		ve.init(props);
		Template t = ve.getTemplate("/com/telbetix/util/gauge.vm", StandardCharsets.UTF_8.name());
		TelbetixVelocityContext context = TelbetixVelocityContext.createBasicVelocityContext();
		context.put("gauge", g);
		
		// An empty evaluated value is treated as 0; a value that cannot be parsed makes
		// getValueAsNumber return null, and doubleValue then fails.
		String value = g.evaluateExpression(g.getValue());
		
		if (value.isEmpty())
			value = "0";
		double nValue = getValueAsNumber(value).doubleValue();
		context.put("value", nValue);

		String min = g.getMin();
		double gMin = 0;
		// Without a configured minimum (the Gauge gives "") the gauge starts at 0, or at the value
		// itself when that is negative, so the needle stays on scale.
		if(min == null || min.isEmpty()) {
			if(nValue < 0) {
				context.put("min", nValue);
				gMin = nValue;
			}
			else
				context.put("min", 0);
		}
		else {
			gMin = getValueAsNumber(min).doubleValue();
			context.put("min", gMin);
		} 
		
		calculateIntervals(g, context, gMin);
		
		StringWriter sw = new StringWriter();
		t.merge(context, sw);
		return sw.toString();
	}

	/**
	 * Up to three bounds in the order threshold1, threshold2, max; bands run min→t1, t1→t2,
	 * t2→max, and red and green swap when inverted.
	 */
	private static void calculateIntervals(Gauge g, TelbetixVelocityContext context, double min) {
		List<Number> intervals = new ArrayList<>();
		if(g.getThreshold1() != null && !g.getThreshold1().isEmpty())
			intervals.add(getValueAsNumber(g.getThreshold1()));
		
		if(g.getThreshold2() != null && !g.getThreshold2().isEmpty())
			intervals.add(getValueAsNumber(g.getThreshold2()));
		
		if(g.getMax() != null && !g.getMax().isEmpty())
			intervals.add(getValueAsNumber(g.getMax()));
		
		StringBuilder sb = new StringBuilder();
		boolean inverted = g.isInv();
		for(int i = 0; i<intervals.size(); ++i) {
			switch (i) {
			case 0:
				if(inverted)
					sb.append(MessageFormat.format(RED, plain(min), plain(intervals.get(i))));
				else
					sb.append(MessageFormat.format(GREEN, plain(min), plain(intervals.get(i))));
				break;
			case 1:
				sb.append(MessageFormat.format(YELLOW, plain(intervals.get(i - 1)), plain(intervals.get(i))));
				break;
			case 2:
				if(inverted)
					sb.append(MessageFormat.format(GREEN, plain(intervals.get(i - 1)), plain(intervals.get(i))));
				else
					sb.append(MessageFormat.format(RED, plain(intervals.get(i - 1)), plain(intervals.get(i))));
				break;
			}
		}
		// With no threshold or max set there is no max; with fewer than three entries the last
		// one present becomes the max.
		if (!intervals.isEmpty()) context.put("max", intervals.get(intervals.size() -1));
		context.put("intervals", sb.toString());

	}

	/** A number as plain script text, free of locale and trailing zeros: 0.0 gives "0", 1000 gives "1000". */
	private static String plain(Number n) {
		return n == null ? null : new BigDecimal(n.toString()).stripTrailingZeros().toPlainString();
	}

	/**
	 * Parses the form the Gauge getters give, where "." is the decimal separator: "1234.5-" gives
	 * -1234.5. A plus sign is simply dropped.
	 */
	public static Number getValueAsNumber(String value) {
		String v = value;
		if(v==null || v.isEmpty())
			return null;
		// a trailing minus sign marks a negative value
		if (v.endsWith("-")) {
			v = "-" + v.substring(0, v.length() - 1);
		}
		if (v.contains("+")) {
			v = v.replace("+", "");
		}
		try {
			return NumberFormat.getNumberInstance(Locale.US).parse(v.trim());
		} catch (ParseException e) {
			LOGGER.info(e.toString());
		}
		return null;
	}	
	
}
