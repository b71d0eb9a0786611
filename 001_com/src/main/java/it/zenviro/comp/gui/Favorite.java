/*
 * Holds a tree root node and the text for a new favorite description as a plain mutable pair read
 * and written through accessors.
 */
package it.zenviro.comp.gui;

import it.zenviro.transformer.tree.TelbetixTreeNode;

public class Favorite {
	private TelbetixTreeNode root;
	private String newFavoriteDesc;

	public TelbetixTreeNode getRoot() {
		return root;
	}

	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}

	public String getNewFavoriteDesc() {
		return newFavoriteDesc;
	}

	public void setNewFavoriteDesc(String newFavoriteDesc) {
		this.newFavoriteDesc = newFavoriteDesc;
	}

}
