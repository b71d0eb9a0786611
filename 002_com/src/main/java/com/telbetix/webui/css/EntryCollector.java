/*
 * Converts a stream of raw style entries into a map of CSS entries. For each entry, the
 * accumulator looks for a style processor in the shared set whose test accepts it. It then puts
 * every entry that processor returns into a HashMap, and entries that no processor accepts are
 * dropped. The processor set must be supplied through setStyleProcessors before the collector
 * runs, because the accumulator reads it for every entry.
 */
package com.telbetix.webui.css;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

public class EntryCollector implements Collector<Map.Entry<String, String>, Map<String, String>, Map<String, String>> {

	private Set<StyleProcessor> styleProcessors;

	@Override
	public Supplier<Map<String, String>> supplier() {
		return HashMap::new;
	}

	@Override
	public BiConsumer<Map<String, String>, Entry<String, String>> accumulator() {
		// If two results carry the same key, the later put overwrites the earlier one.
		return (styles, entry) -> find(getStyleProcessors(), entry).ifPresent(processor -> {
			List<Entry<String, String>> entries = processor.apply(entry);
			for (Entry<String, String> converted : entries) {
				styles.put(converted.getKey(), converted.getValue());
			}
		});
	}

	private static Optional<StyleProcessor> find(Set<StyleProcessor> processors, Entry<String, String> entry) {
		// When several processors accept the same entry, findAny may pick any of them.
		return processors.stream().filter(processor -> processor.test(entry)).findAny();
	}

	@Override
	public BinaryOperator<Map<String, String>> combiner() {
		return (first, second) -> {
			// On a duplicate key, the value from the second partial map wins.
			first.putAll(second);
			return first;
		};
	}

	@Override
	public Function<Map<String, String>, Map<String, String>> finisher() {
		return styles -> styles;
	}

	@Override
	public Set<java.util.stream.Collector.Characteristics> characteristics() {
		Set<Characteristics> set = new HashSet<>();
		set.add(Characteristics.IDENTITY_FINISH);
		set.add(Characteristics.UNORDERED);
		return set;
	}

	Set<StyleProcessor> getStyleProcessors() {
		return styleProcessors;
	}

	void setStyleProcessors(Set<StyleProcessor> styleProcessors) {
		this.styleProcessors = styleProcessors;
	}

}
