package com.telbetix.comp.api;

import it.zenviro.transformer.tree.TelbetixTreeNode;

/**
 * Reads the tree answer of a FUN.
 */
public interface TelbetixTreeNodeDataDAO {

	/**
	 * Returns the root of the tree answered by the FUN. Its children hold the answer's nodes.
	 */
	TelbetixTreeNode getTelbetixTreeNode(String fun);

	/**
	 * Runs the node's FUN and adds the answer to it. With mask true a failure is logged and the node
	 * stays as it was; otherwise it is thrown.
	 */
	void complete(TelbetixTreeNode node, boolean mask);
}
