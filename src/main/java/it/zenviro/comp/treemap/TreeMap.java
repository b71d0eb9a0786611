package it.zenviro.comp.treemap;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UITelbetixTable;

/**
 * Treemap component: nested rectangles drawn from a table whose rows have an id (TREEMAP_ID), a
 * parent id (Parent), a value column sizing them and an optional colour column.
 */
public class TreeMap extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Setup attribute names read through attr; an absent or empty attribute reads as null.
	 */
	private static final String VALUE_COLUMN = "ValueCol";
	private static final String COLOR_COLUMN = "ColorCol";
	private static final String SELECTABLE = "Selectable";
	private static final String HEIGHT = "Height";
	private static final String WIDTH = "Width";

	public TreeMap() {
	}

	public TreeMap(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.TMP;
	}

	/**
	 * The table the treemap is drawn from.
	 */
	public UITelbetixTable getRoot() {
		return getData();
	}

	public String getValueColumn() {
		return attr(VALUE_COLUMN);
	}

	/**
	 * Null when rectangles are not coloured by a column.
	 */
	public String getColorColumn() {
		return attr(COLOR_COLUMN);
	}

	public boolean isSelectable() {
		// Only "Yes", in any case, makes rectangles selectable; an absent or other value means not
		// selectable.
		return "Yes".equalsIgnoreCase(attr(SELECTABLE));
	}

	public String getHeight() {
		return attr(HEIGHT);
	}

	public String getWidht() {
		return attr(WIDTH);
	}

	private String attr(String name) {
		// Empty attributes give null like absent ones, so callers need test only for null.
		return existsAndNotEmptyAttribute(name) ? getResolvedAttributeValue(name) : null;
	}
}
