package it.zenviro.transformer.layout;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A layout answer: the layout trees it contains, the first one being the default.
 */
public class Layout<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The first entry is the default layout.
	 */
	private List<NodeLayout<T>> nodeLayouts = new LinkedList<>();

	public Layout() {
	}

	public Layout(List<NodeLayout<T>> nodeLayouts) {
		// The list is kept as given, not copied.
		this.nodeLayouts = nodeLayouts;
	}

	public List<NodeLayout<T>> getNodeLayouts() {
		return nodeLayouts;
	}

	public void setNodeLayouts(List<NodeLayout<T>> nodeLayouts) {
		this.nodeLayouts = nodeLayouts;
	}
}
