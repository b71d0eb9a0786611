/*
 * Holds an output panel's data and exposes its Cols, Dec, Layout and LabelAlign attributes, along
 * with a list of node layouts that outside code sets. The first layout acts as the default, and
 * together with the label alignment it decides the HTML class string that getHtmlClass builds.
 * Style lookup climbs the section-parent chain to collect enclosing style containers.
 */
package it.zenviro.comp.out;

import com.telbetix.util.BoxExbUtil;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.out.OutObject;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OutputPanel extends TelbetixDataComponent implements StylesContainer, LayoutContainer {
	private static final long serialVersionUID = 1L;

	/**
	 * Attribute labels shared by each getter and its matching has-check, so a missing or empty
	 * attribute can be detected before resolving it.
	 */
	private static final String COLS = "Cols";
	private static final String DEC = "Dec";
	private static final String LAYOUT = "Layout";

	private List<NodeLayout<LinkedList<OutObject>>> layouts;

	private String layoutDebug;

	/* delegate */
	public String buttonIcon(TelbetixObject so) {
		return BoxExbUtil.buttonIcon(so);
	}

	@Override
	public String getClassId() {
		// A dot, the normalized id and a trailing space, so an id of P1 gives ".P1 ".
		return "." + getNormId() + " ";
	}

	public String getCols() {
		return getResolvedAttributeValue(COLS);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.OUT;
	}

	public String getDecode() {
		return getResolvedAttributeValue(DEC);
	}

	public NodeLayout<LinkedList<OutObject>> getDefaultLayout() {
		// Null when layouts were never set or the list is empty.
		return layouts != null && layouts.size() > 0 ? layouts.get(0) : null;
	}

	public String getHtmlClass() {
		NodeLayout<LinkedList<OutObject>> defaultLayout = getDefaultLayout();
		// A default layout with children gives "wrapper flex-rows" if horizontal, else "wrapper
		// flex-cols"; otherwise "lastContainer", and " rightAlign" is appended when LabelAlign is
		// Right.
		String cls = defaultLayout != null && defaultLayout.getHasChildren() ? "wrapper"
				.concat(defaultLayout.isHorizontal() ? " flex-rows" : " flex-cols") : "lastContainer";
				cls += (isRightAlign()? " rightAlign" : "");
				return cls;
	}

	@Override
	public String getLayoutDebug() {
		return layoutDebug;
	}

	public String getLayoutName() {
		return getResolvedAttributeValue(LAYOUT);
	}

	public List<NodeLayout<LinkedList<OutObject>>> getLayouts() {
		return layouts;
	}

	public Map<String, TelbetixObject> getFirstRow() {
		// Null when there is no data or the table has no rows.
		return getData() != null && !getData().getRows().isEmpty() ? getData().getRows().get(0) : null;
	}

	@Override
	public Map<String, Map<String, String>> getStyles() {
		return null;
	}

	@Override
	public List<StylesContainer> getStylesContainerAncestors() {
		List<StylesContainer> ancestorsStyleComponents = new LinkedList<StylesContainer>();
		// Starts from this component's own section parent, so getSection must be non-null; the
		// loop stops at a component with no section or no parent, and collects containers nearest
		// first.
		TelbetixUIComponent component = getSection().getParentComponent();
		while (component != null) {
			if (component instanceof StylesContainer) {
				ancestorsStyleComponents.add((StylesContainer) component);
			}
			component = component.getSection() != null ? component.getSection().getParentComponent() : null;
		}
		// The webup is added last, after every enclosing container.
		ancestorsStyleComponents.add(getWebup());
		return ancestorsStyleComponents;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	public boolean hasCols() {
		return existsAndNotEmptyAttribute(COLS);
	}

	public boolean hasDecode() {
		return existsAndNotEmptyAttribute(DEC);
	}

	public boolean hasLayout() {
		return existsAndNotEmptyAttribute(LAYOUT);
	}

	@Override
	public void setLayoutDebug(String layoutDebug) {
		this.layoutDebug = layoutDebug;
	}

	public void setLayouts(List<NodeLayout<LinkedList<OutObject>>> layouts) {
		this.layouts = layouts;
	}

	@Override
	public void setStyles(Map<String, Map<String, String>> styles) {
	}

	public boolean isRightAlign() {
		return "Right".equalsIgnoreCase(getResolvedAttributeValue("LabelAlign"));
	}
}
