/*
 * Builds tooltip text for tree nodes. In development mode, both methods show the user object's
 * exec value and canonical form. Otherwise, the menu tooltip shows the user object's text and the
 * general tooltip the node's text.
 */
package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

@Named
@ApplicationScoped
public class TelbetixTreeNodeFormatter {

	private static String getDebugTooltip(TelbetixTreeNode node) {
		return "F: " + node.getUserObject().getExec() + " - Ogg: " + node.getUserObject().getCanonicalForm();
	}

	public String getMenuTooltip(TelbetixTreeNode node, boolean isDevMode) {
		if (isDevMode) {
			return getDebugTooltip(node);
		}
		return node.getUserObject().getTesto();
	}

	public String getTooltip(TelbetixTreeNode node, boolean isDevMode) {
		if (isDevMode) {
			return getDebugTooltip(node);
		}
		return null != node ? node.getText() : "";
	}

}
