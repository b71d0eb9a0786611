/*
 * Declares a serializable contract for expanding a single popup tree node.
 */
package com.telbetix.comp.popup.dao;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

public interface PopupDAO extends Serializable{
	void expand(TelbetixTreeNode telbetixTreeNode);
}
