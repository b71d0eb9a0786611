/*
 * Mutable holder pairing a current function string with a tree root; both start null and are set
 * independently through setters, with no validation.
 */
package it.zenviro.comp.popup;

import it.zenviro.transformer.tree.TelbetixTreeNode;

public class Popup {
	private String currentFun;
	private TelbetixTreeNode root;

	public Popup() {

	}

	public String getCurrentFun() {
		return this.currentFun;
	}

	public TelbetixTreeNode getRoot() {
		return this.root;
	}

	public void setCurrentFun(String currentFun) {
		this.currentFun = currentFun;
	}

	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}
}
