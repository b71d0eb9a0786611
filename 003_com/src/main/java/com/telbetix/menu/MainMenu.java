package com.telbetix.menu;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

/**
 * Bean class used for storing application menu related objects.
 */
public class MainMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fun;

    private TelbetixObject menuFirstObject;

    private TelbetixTreeNode root;
    
    /**
     * Held as a plain Object, so a caller reading it back must cast to the type it stored.
     */
    private Object cache;

	/**
	 * @return the cache
	 */
	public Object getCache() {
		return cache;
	}

	/**
	 * @return the fun
	 */
	public String getFun() {
		return fun;
	}

	/**
	 * @return the menuFirstObject
	 */
	public TelbetixObject getMenuFirstObject() {
		return menuFirstObject;
	}

	/**
	 * @return the root
	 */
	public TelbetixTreeNode getRoot() {
		return root;
	}

	/**
	 * @param cache the cache to set
	 */
	public void setCache(Object cache) {
		this.cache = cache;
	}

	/**
	 * @param fun the fun to set
	 */
	public void setFun(String fun) {
		this.fun = fun;
	}

	/**
	 * @param menuFirstObject the menuFirstObject to set
	 */
	public void setMenuFirstObject(TelbetixObject menuFirstObject) {
		this.menuFirstObject = menuFirstObject;
	}

	/**
	 * @param root the root to set
	 */
	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}
}
