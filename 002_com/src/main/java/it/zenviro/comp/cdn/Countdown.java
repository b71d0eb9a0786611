package it.zenviro.comp.cdn;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Cycles a position through the sibling nodes of the root. The time comes from setup, else from
 * the root node's value.
 */
public class Countdown extends TelbetixTreeNodeDataComponent {
	private static final long serialVersionUID = 1L;
	private int position = 0;

	/**
	 * @return the configured time, else the root node's numeric value, else 10
	 */
	public int getValue() {
		if (getTime() != null) {
			return getTime();
		} else if (getRoot() != null && getRoot().getUserObject() != null) {
			return getRoot().getUserObject().asNumber().intValue();
		}
		return 10;
	}

	public List<TelbetixTreeNode> getNodes() {
		List<TelbetixTreeNode> nodes = new ArrayList<TelbetixTreeNode>();
		TelbetixTreeNode root = getRoot();
		// With a parent, the nodes are the root and its siblings. Without one, they are the root's
		// children (the loaded node of several), else the root alone, so the list is never empty.
		if (getRoot().getParent() != null) {
			nodes = getRoot().getParent().getChildren();
		} else if (root.getChildCount() > 0) {
			nodes = root.getChildren();
		} else {
			nodes.add(root);
		}
		return nodes;
	}

	public int getPosition() {
		return position;
	}

	public void updatePosition() {
		// Wraps to 0 after the last node. With 3 nodes the position goes 0,1,2,0. A single node
		// keeps it at 0.
		if (position < getNodes().size() - 1) {
			position++;
		} else {
			position = 0;
		}
	}

	public Integer getTime() {
		if (existsAndNotEmptyAttr(SetupFieldType.CND_TIME)) {
			// A non-numeric setup value throws NumberFormatException here.
			return Integer.valueOf(getResolvedAttrValue(SetupFieldType.CND_TIME));
		}
		return null;
	}

	/**
	 * @return -1 when looping, otherwise the number of nodes
	 */
	public int getTimes() {
		if ("Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.CND_LOOP))) {
			return -1;
		}
		return getNodes().size();
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.CND;
	}
}
