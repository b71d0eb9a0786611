/*
 * Builds Path components and reloads them from a tree loaded by the fun. The root, debug info,
 * setup, variables, messages and actions of that tree are copied onto the path.
 */
package com.telbetix.comp.path.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.path.Path;
import it.zenviro.transformer.tree.TelbetixTreeNode;

public class PathDAOTelbetix extends TelbetixTreeNodeDAO<Path> implements PathDAO {
	private static final long serialVersionUID = 1L;

	@Override
	public Path buildComponent(final String f) {
		final Path path = new Path();
		path.setFun(f);
		return path;
	}

	@Override
	protected Path reload(final Path comp, final String fun, final Webup webup) {
		loadPath(comp, fun);
		return comp;
	}

	private void loadPath(final Path comp, final String fun) {
		// A null or blank fun leaves the path untouched, so reload returns it as it was.
		if (fun != null && !fun.trim().isEmpty()) {
			final TelbetixTreeNode root = loadTreeNode(comp, fun);
			comp.setRoot(root);
			comp.setDebugInfo(root.getDebugInfo());
			applySetup(comp, root.getSetup());
			executeAndLogAssignments(comp, comp, root.getVariables());
			sendMessages(comp, root.getMessages());

			comp.setActions(root.getActions());
		}
	}
}
