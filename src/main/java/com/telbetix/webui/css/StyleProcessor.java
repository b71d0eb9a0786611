package com.telbetix.webui.css;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Turns one style attribute of a screen (e.g. FontColor="R255G0B0") into CSS declarations. A
 * processor accepts ({@link #test}) the attributes it knows; the CSS builder collects every
 * processor bean.
 */
public interface StyleProcessor
		extends Predicate<Map.Entry<String, String>>, Function<Map.Entry<String, String>, List<Map.Entry<String, String>>> {
}
