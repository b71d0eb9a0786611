package com.telbetix.menu;

import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

/**
 * Menu state kept across requests; the tree cache avoids rebuilding the menu on every display.
 * Per-menu state that is kept across serialization; every field here must stay serializable.
 */
public class MainMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed as Object, so whatever is stored here must itself be serializable.
	 */
	private Object cache;

	private String fun;

	private boolean open = false;

	private TelbetixObject menuFirstObject;

	private TelbetixTreeNode root;
	
	/**
	 * Holds the built tree so the menu is not rebuilt each time.
	 */
	private Tree treeCache; // in questo modo non ricostruisco il menu tutte le volte

	public Object getCache() {
		return cache;
	}

	public String getFun() {
		return fun;
	}

	public TelbetixObject getMenuFirstObject() {
		return menuFirstObject;
	}

	public TelbetixTreeNode getRoot() {
		return root;
	}

	public void setCache(Object cache) {
		this.cache = cache;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public void setMenuFirstObject(TelbetixObject menuFirstObject) {
		this.menuFirstObject = menuFirstObject;
	}

	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public Tree getTreeCache() {
		return treeCache;
	}

	public void setTreeCache(Tree treeCache) {
		this.treeCache = treeCache;
	}

}
