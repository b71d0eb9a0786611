/*
 * Builds mind map components with a fresh key and their FUN, and reloads one from the tree loaded
 * for a non-blank FUN: the root becomes the map's content, and then its debug info, setup,
 * variables, messages and actions are applied to the map.
 */
package com.telbetix.comp.min.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.min.MindMap;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

/**
 * Loads a mind map: the tree of its FUN.
 */
public class MindMapDAOTelbetix extends TelbetixTreeNodeDAO<MindMap> implements MindMapDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public MindMap buildComponent(String fun) {
		MindMap m = new MindMap();
		m.setKey(TelbetixID.nextUUID());
		m.setFun(fun);
		return m;
	}

	@Override
	protected MindMap reload(MindMap comp, String fun, Webup webup) {
		// A null or blank FUN returns the map unchanged.
		if (fun != null && !fun.trim().isEmpty()) {
			TelbetixTreeNode root = loadTreeNode(comp, fun);
			comp.setRoot(root);
			comp.setDebugInfo(root.getDebugInfo());
			applySetup(comp, root.getSetup());
			executeAndLogAssignments(comp, comp, root.getVariables());
			sendMessages(comp, root.getMessages());
			comp.setActions(root.getActions());
		}
		return comp;
	}
}
