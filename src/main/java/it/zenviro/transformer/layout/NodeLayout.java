package it.zenviro.transformer.layout;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One node of a layout tree (a "Sez" of the layout XML): its children are placed side by side
 * (horizontal) or stacked (vertical), each with its own size; a leaf holds a content of type T
 * (the box objects of a box row, the fields of an input panel, the section of a scheda).
 */
public class NodeLayout<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String ATTR_STY = "Sty";
	public static final String ATTR_TXT = "Txt";
	public static final String ATTR_PADDING = "Padding";
	public static final String ATTR_COLLAPSIBLE = "Collapsible";
	public static final String ATTR_COLUMNS = "Columns";

	private String id;
	private String dim;
	/**
	 * False (vertical) until a child with Left or Right sets it.
	 */
	private boolean horizontal;
	/**
	 * Tracks whether an orientation was already chosen, so that a conflicting second choice can be
	 * detected.
	 */
	private boolean isHorizontalSet;
	/**
	 * Null for the root of a tree.
	 */
	private NodeLayout<T> parent;
	/**
	 * Handed out live: callers add and remove children directly.
	 */
	private final List<NodeLayout<T>> children = new LinkedList<>();
	/**
	 * Keeps the attributes in the order of the element.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<>();
	/**
	 * Stays null for a node whose section had no Fld.
	 */
	private T content;

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	public List<NodeLayout<T>> getChildren() {
		return children;
	}

	/**
	 * True for any node that is not a leaf.
	 */
	public boolean getHasChildren() {
		return !children.isEmpty();
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		// Once set, the orientation may only be set again to the same value; this is checked only
		// when assertions are on.
		assert !isHorizontalSet || this.horizontal == horizontal : "Ambiguous orientation";
		isHorizontalSet = true;
		this.horizontal = horizontal;
	}

	/**
	 * Passing false allows the orientation to be chosen again without the assertion firing.
	 */
	public void setIsHorizontalSet(boolean isHorizontalSet) {
		this.isHorizontalSet = isHorizontalSet;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDim() {
		return dim;
	}

	public void setDim(String dim) {
		this.dim = dim;
	}

	public NodeLayout<T> getParent() {
		return parent;
	}

	public void setParent(NodeLayout<T> parent) {
		this.parent = parent;
	}

	/**
	 * The raw attributes of the section element (Nam, Pos, Dim, Sty, Txt...), live and mutable.
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}

	public String getSty() {
		return attributes.get(ATTR_STY);
	}

	public String getTxt() {
		return attributes.get(ATTR_TXT);
	}

	public boolean hasTxt() {
		return getTxt() != null && !getTxt().trim().isEmpty();
	}

	public boolean hasPadding() {
		return isYes(attributes.get(ATTR_PADDING));
	}

	public boolean isCollapsible() {
		return isYes(attributes.get(ATTR_COLLAPSIBLE));
	}

	/**
	 * Number of columns the content is spread on; 1 when unset or not a number.
	 */
	public Integer getColumns() {
		String c = attributes.get(ATTR_COLUMNS);
		if (c != null) {
			try {
				// Example: " 3 " gives 3, and "abc" gives 1. Zero and negative numbers are
				// returned as they are.
				return Integer.valueOf(c.trim());
			} catch (NumberFormatException e) {
				// not a number: one column
			}
		}
		return 1;
	}

	static boolean isYes(String v) {
		if (v == null) {
			return false;
		}
		String s = v.trim();
		// Accepted after trimming: "Yes", "Si" and "true" in any case, and "1". Anything else,
		// including null, is false.
		return "Yes".equalsIgnoreCase(s) || "Si".equalsIgnoreCase(s) || "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	@Override
	public String toString() {
		return "NodeLayout{id: " + id + ", horizontal: " + horizontal + ", dim: " + dim + ", parent: "
				+ (parent == null ? null : parent.getId()) + ", children: " + children.size() + '}';
	}
}
