/*
 * Refreshes a label by running a function over a short-lived connection and turning its output
 * into a tree node. Variables, debug info, setup, messages and the first child's object are copied
 * onto the label. The label's text is then rebuilt from that object, even when no function was
 * run.
 */
package com.telbetix.comp.label.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.label.Label;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;

public class LabelDAOTelbetix extends AbstractComponentDAO<Label> implements LabelDAO {

	private static final long serialVersionUID = 1L;

	/**
	 * The connection is closed in finally, so it is released even when completing the node throws.
	 */
	private void loadTreeNode(TelbetixTreeNode tn) {
		Connection c = null;
		try {
			c = getConnection(tn.getFun());
			FUNToTelbetixTreeNode funToUITreeNode = new FUNToTelbetixTreeNode();
			funToUITreeNode.setConnection(c);
			funToUITreeNode.complete(tn);
		} finally {
			if (null != c)
				c.close();
		}
	}

	@Override
	public Label reload(Label lab, String funToLaunch, Webup webup) {
		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
			TelbetixTreeNode newRoot = new TelbetixTreeNode();
			newRoot.setFun(funToLaunch);
			loadTreeNode(newRoot);
			if (newRoot.getVariables() != null)
				lab.executeAssignments(newRoot.getVariables());
			newRoot.setFun(lab.getFun());
			if (!newRoot.getChildren().isEmpty())
				lab.setTelbetixObject(((TelbetixTreeNode) newRoot.getChildren().get(0)).getUserObject());
			lab.setDebugInfo(newRoot.getDebugInfo());
            applySetup(lab, newRoot.getSetup());

			List<TelbeTixMessage> sml = newRoot.getMessages();
			sendMessages(lab, sml);

		}

		if (lab.getTelbetixObject() != null) {

			// Uses the object's code when its text is null or blank; e.g. text "  " with code ABC
			// gives ABC, which is then evaluated as an expression.
			String telbetixObjectTesto = null != lab.getTelbetixObject().getTesto()&& !lab.getTelbetixObject().getTesto().trim().isEmpty()?lab.getTelbetixObject().getTesto():
				lab.getTelbetixObject().getCodice();
			
			String testo = lab.evaluateExpression(telbetixObjectTesto);
			lab.setTesto(testo);
		} 
		return lab;
	}

}
