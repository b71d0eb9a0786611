package it.zenviro.comp.scheda;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.scheda.layout.Representable;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.transformer.layout.NodeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A screen (EXD): sections of components placed by a layout tree, with its own styles and lay
 * setup. It is the variable scope (EXD) of its sections.
 */
public class Scheda extends BasicTelbetixUIComponent implements StylesContainer, Representable<Section>,
		IdentifiableComponentComposite {

	private static final long serialVersionUID = 1L;

	/** Progress of the destruction of the scheda and its children, null while alive. */
	public enum sch_destroy_status {
		DESTROYING, DESTROYED
	}

	private final List<Section> sections = new ArrayList<>();
	/**
	 * Never replaced; callers fill it in place.
	 */
	private final Map<String, String> laySetup = new HashMap<>();
	private NodeLayout<Section> layout;
	private Map<String, Map<String, String>> styles = new HashMap<>();
	private sch_destroy_status destroyStatus;

	public Scheda() {
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.EXD;
	}

	@Override
	public ContextType getContextType() {
		return ContextType.EXD;
	}

	public List<Section> getSections() {
		return sections;
	}

	/** Adds the section as the last one and makes this scheda its parent. */
	public void addSection(final Section s) {
		// The parent is set before the section is listed, so the section's parent variable context
		// is this scheda as soon as it appears in sections.
		s.setParentComponent(this);
		sections.add(s);
	}

	@Override
	public NodeLayout<Section> getLayout() {
		return layout;
	}

	@Override
	public void setLayout(final NodeLayout<Section> layout) {
		this.layout = layout;
	}

	/** Layout attributes of the scheda (height, width, position, buttons...), by attribute name. */
	public Map<String, String> getLaySetup() {
		return laySetup;
	}

	@Override
	public Map<String, Map<String, String>> getStyles() {
		return styles;
	}

	@Override
	public void setStyles(final Map<String, Map<String, String>> styles) {
		// Null becomes an empty map, so getStyles never returns null.
		this.styles = styles == null ? new HashMap<>() : styles;
	}

	@Override
	public String getClassId() {
		// A norm id of "A1" gives ".A1 ", a class selector whose trailing space lets a descendant
		// selector be appended.
		return "." + getNormId() + " ";
	}

	/** The style containers around this scheda, nearest first, the Webup last. */
	@Override
	public List<StylesContainer> getStylesContainerAncestors() {
		final List<StylesContainer> l = new LinkedList<>();
		// Walks the whole parent chain and skips parents that hold no styles. The list is empty
		// when there is no parent.
		for (TelbetixUIComponent c = getParent(); c != null; c = c.getParent()) {
			if (c instanceof StylesContainer) {
				l.add((StylesContainer) c);
			}
		}
		return l;
	}

	public sch_destroy_status getDestroyStatus() {
		return destroyStatus;
	}

	public void setDestroyStatus(final sch_destroy_status destroyStatus) {
		this.destroyStatus = destroyStatus;
	}

	/** The components of all sections, in order. */
	@Override
	public List<IdentifiableComponent> getIdentifiableComponents() {
		// Holds only the direct components of each section, without what they contain, unlike
		// descendantsStream.
		return sections.stream().flatMap(s -> s.getComponents().stream()).collect(Collectors.toList());
	}

	/** The scheda, then each section with its components and what they contain. */
	@Override
	public Stream<IdentifiableComponent> descendantsStream() {
		// Sections are copied when this is called, so adding or removing a section while the
		// stream is consumed does not affect it.
		return Stream.concat(Stream.of(this), new ArrayList<>(sections).stream().flatMap(Section::descendantsStream));
	}
}
