package com.telbetix.webui.css;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;

/**
 * Class for generation of CSS Styles
 */
@Model
public class TelbeTixStyleToCSS implements Serializable {
	private static final long serialVersionUID = 1L;
	private Set<StyleProcessor> processors;

	@Inject
	private Instance<StyleProcessor> processorInstance;
	/**
	 * create collection of CSS styles
	 * 
	 * @param styles CSS Style container
	 * @param st     style to aggregate
	 */
	private static void addStyles(Map<String, String> styles, Entry<String, Map<String, String>> st) {
		// Keeps the first value seen for each property. Later matches, including ancestor
		// containers, never overwrite it.
		for (Map.Entry<String, String> e : st.getValue().entrySet()) {
			String value = styles.get(e.getKey());
			if (value == null) {
				styles.put(e.getKey(), e.getValue());
			}

		}

	}

	/**
	 * find a matching processor
	 * 
	 * @param processors style processors
	 * @param entry      Mchiavellian style
	 * @return a StyleProcessor that matches the Mchiavellian style, empty if the
	 *         style value is null or empty or no processor matches
	 */
	private static Optional<StyleProcessor> find(Set<StyleProcessor> processors, Entry<String, String> entry) {
		// Null or empty values never reach a processor, so they are left out of every CSS result.
		if (null == entry.getValue() || "".equals(entry.getValue()))
			return Optional.ofNullable(null);
		return processors.stream().filter(processor -> processor.test(entry)).findAny();
	}

	/**
	 * <p>
	 * Return styles by classes names with priority.
	 * </p>
	 * <p>
	 * Priority rules:
	 * </p>
	 * <p>
	 * <ul>
	 * <li>if class is pressent in current component styles then return it</li>
	 * <li>else go deeper in StylesContainer hierarchy till you find styles</li>
	 * <li>return empty map in case matching styles has not been found</li>
	 * </ul>
	 * </p>
	 * 
	 * @param styleName name of style class
	 * @param component component to retrieve style from
	 * @return CSS Style
	 */
	public static Map<String, String> generateStyleMap(String styleName, StylesContainer component) {
		// Always returns a new mutable map, never null, even for a blank name.
		Map<String, String> styles = new HashMap<>();
		if (styleName == null || styleName.trim().isEmpty())
			return styles;
		// Only the requested name is trimmed: " title " matches key "title", but stored keys are
		// compared exactly.
		final String _styleName = styleName.trim();
		if (component != null && component.getStyles() != null && component.getStyles().size() > 0) {
			component.getStyles().entrySet().stream().filter(e -> e.getKey().equals(_styleName))
					.forEach(e -> addStyles(styles, e));
		}

		// Ancestors are consulted only when the component itself gave nothing. All ancestors are
		// merged, and per property the earliest in the list wins.
		if (styles.isEmpty() && component != null) {
			List<StylesContainer> stylesContainerList = component.getStylesContainerAncestors();
			if (stylesContainerList != null)
				for (StylesContainer c : stylesContainerList)
					c.getStyles().entrySet().stream().filter(e -> e.getKey().equals(_styleName))
							.forEach(e -> addStyles(styles, e));
		}
		return styles;
	}

	private EntryCollector entryCollector = null;

	public TelbeTixStyleToCSS() {
	}

	/**
	 * Return styles by classes names with priority.
	 * 
	 * Priority rules:
	 * 
	 * if class is present in current component styles then return it else go deeper
	 * in Section hierarchy till you find styles return empty map in case matching
	 * styles has not been found
	 * 
	 * @param className class name
	 * @param c         component to retrieve style from
	 * 
	 *
	 * @return CSS string
	 */
	public String fromClassToCSS(String className, TelbetixUIComponent c) {
		// Non-container components fall back to their section's parent component, or null without
		// a section. c itself must not be null.
		StylesContainer component = c instanceof StylesContainer ? (StylesContainer) c
				: c.getSection() != null ? c.getSection().getParentComponent() : null;

		return fromClassToCSSFromStylesContainer(className, component);

	}

	public String fromClassToCSSFromStylesContainer(String className, StylesContainer component) {
		String styles = null;
		// Returns null for a blank class name or a missing container. An unknown class yields ""
		// instead.
		if (className != null && !className.trim().isEmpty() && component != null) {

			styles = toCSSString(generateStyleMap(className, component));
		}
		return styles;

	}

	/**
	 * Created lazily and bound to the processor set current at first call. A later setProcessors
	 * does not reach an already built collector.
	 */
	EntryCollector getEntryCollector() {
		if (null == entryCollector) {
			entryCollector = new EntryCollector();
			entryCollector.setStyleProcessors(getStyleProcessors());
		}
		return entryCollector;
	}

	Set<StyleProcessor> getProcessors() {
		return processors;
	}

	@Produces
	public Set<StyleProcessor> getStyleProcessors() {
		return processors;
	}

	@PostConstruct
	void init()
	{
		// Copies every injected StyleProcessor into a set owned by this bean.
		Iterator<StyleProcessor> psIterator=processorInstance.iterator();
		processors = new HashSet<>();
		while (psIterator.hasNext()) {
			processors.add(psIterator.next());
		}
	}
	void setEntryCollector(EntryCollector entryCollector) {
		this.entryCollector = entryCollector;
	}

	void setProcessors(Set<StyleProcessor> processors) {
		this.processors = processors;
	}

	public Map<String, String> toCSSMap(Map<String, String> m) {
		// Null input yields an immutable empty map, so callers must not add to it.
		Map<String, String> r = Collections.emptyMap();
		if (null != m) {
			r = m.entrySet().parallelStream().collect(getEntryCollector());
		}
		return r;
	}

	public List<Map.Entry<String, String>> getEntries(Map<String, String> m) {
		if (null != m) {
			// Returns null for a null map. Entries without a matching processor are dropped, and
			// one entry can expand to several declarations.
			return m.entrySet().parallelStream().filter(entry -> find(processors, entry).isPresent())
					.map(entry -> find(processors, entry).get().apply(entry)).flatMap(Collection::stream)
					.collect(Collectors.toList());

		} else
			return null;
	}

	public String toCSSString(Map<String, String> m) {
		String r = "";
		List<Entry<String, String>> entries = getEntries(m);
		if (null != entries) {
			// Each declaration becomes "key:value !important; ", e.g. color/red gives "color:red
			// !important; ". An empty list gives "".
			r = entries.parallelStream().map(entry -> entry.getKey() + ":" + entry.getValue() + " !important; ")
					.collect(Collectors.joining());
		}
		return r;
	}
}
