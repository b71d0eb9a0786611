package com.telbetix.menu;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

/**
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
