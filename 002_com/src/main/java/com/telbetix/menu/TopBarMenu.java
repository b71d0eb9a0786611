package com.telbetix.menu;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

/**
 * Serializable holder for the top bar menu tree, cached so it is built once.
 * Holds only the cached top-bar root node.
 */
public class TopBarMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixTreeNode cache;

	public TelbetixTreeNode getCache() {
		return cache;
	}

	public void setCache(TelbetixTreeNode cache) {
		this.cache = cache;
	}

}
