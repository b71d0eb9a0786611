package com.telbetix.comp.fld.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

/**
 * Loads a field: the objects of the nodes its FUN answers become the field's values (the first
 * fixes the field's class); a field left without a value takes its DefaultValue.
 */
public class FldDAOTelbetix extends AbstractComponentDAO<Fld> implements FldDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Fld buildComponent(String fun) {
		Fld f = getComponentBuilder().buildComponent(Fld.class);
		f.setKey(TelbetixID.nextUUID());
		f.setFun(fun);
		return f;
	}

	@Override
	protected Fld reload(Fld fld, String fun, Webup webup) {
		if (fun != null && !fun.trim().isEmpty()) {
			TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
			// Reset before the objects of the new answer are added one by one.
			fld.setRoot(null);
			for (TelbetixTreeNode n : root.getChildren()) {
				// Only direct children of the root count, and a node without an object adds
				// nothing.
				if (n.getUserObject() != null) {
					fld.addTelbetixObject(n.getUserObject());
				}
			}
			fld.setDebugInfo(root.getDebugInfo());
			applySetup(fld, root.getSetup());
			ComponentDAO.applyUIPopup(fld, root.getUIPopup());
			executeAndLogAssignments(fld, fld, root.getVariables());
			sendMessages(fld, root.getMessages());
			fld.setActions(root.getActions());
		}
		// Applies even without a FUN: a null or empty value takes the DefaultValue when one is
		// set.
		if ((fld.getValue() == null || fld.getValue().isEmpty()) && fld.hasDefaultValue()) {
			fld.setValue(fld.getDefaultValue());
		}
		return fld;
	}
}
