package com.telbetix.comp.webup.dao;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.List;

/**
 * Utility FUNs of the back end: decoding of objects (with a cache), existence of objects, trees of
 * commands, and control of emulator windows.
 */
public interface FunUtilityDAO extends Serializable {

	/**
	 * Decodes the objects in one call: sets the text (description) of each.
	 */
	void getMultipleDec(List<TelbetixObject> objects);

	/**
	 * The description of the object, from the cache or the back end; null when it has none.
	 */
	String checkDec(TelbetixObject object);

	/**
	 * Drops the cached description of an object (by canonical form).
	 */
	void removeDec(String canonicalForm);

	/**
	 * True when the object exists on the back end (e.g. "OJ;*PGM;program").
	 */
	boolean existsObject(TelbetixObject object);

	/**
	 * Runs a FUN answering a tree (row menus, extra buttons).
	 */
	TelbetixTreeNode getTelbetixTreeNode(String fun);

	/**
	 * Both take the window's stack code and buffer; only closing also takes notifyFromA.
	 */
	void closeEmulatorWindow(String stackCode, String buffer, String notifyFromA);

	void killEmulatorWindow(String stackCode, String buffer);
}
