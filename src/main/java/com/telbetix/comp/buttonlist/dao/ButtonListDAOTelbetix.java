package com.telbetix.comp.buttonlist.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a button list: one button per node of the tree its FUN answers, sub-buttons from the
 * children of a node.
 */
public class ButtonListDAOTelbetix extends AbstractComponentDAO<ButtonList> implements ButtonListDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public ButtonList buildComponent(String fun) {
		ButtonList b = getComponentBuilder().buildComponent(ButtonList.class);
		b.setKey(TelbetixID.nextUUID());
		b.setFun(fun);
		return b;
	}

	@Override
	protected ButtonList reload(ButtonList list, String fun, Webup webup) {
		if (fun != null && !fun.trim().isEmpty()) {
			// The root only carries the answer. Its children become the top-level buttons.
			TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
			list.setButtons(buttons(list, root));
			list.setDebugInfo(root.getDebugInfo());
			applySetup(list, root.getSetup());
			executeAndLogAssignments(list, list, root.getVariables());
			sendMessages(list, root.getMessages());
			list.setActions(root.getActions());
		}
		return list;
	}

	private List<Button> buttons(ButtonList list, TelbetixTreeNode parent) {
		List<Button> l = new ArrayList<>();
		// Recursion follows the tree's depth. A leaf gives a button with an empty child list.
		for (TelbetixTreeNode n : parent.getChildren()) {
			Button b = new Button();
			b.setTelbetixObject(n.getUserObject());
			// Every button, at any depth, is evaluated in the list's variables.
			setButtonAttributes(list, b);
			b.setChildren(buttons(list, n));
			l.add(b);
		}
		return l;
	}

	/**
	 * Fills the button from its object, evaluated in the variables of the component: name (the
	 * code), description (the text), FUN to execute and icon.
	 */
	@Override
	public void setButtonAttributes(BasicTelbetixUIComponent root, Button button) {
		TelbetixObject so = button.getTelbetixObject();
		// A node without an object leaves the button's fields unset.
		if (so == null) {
			return;
		}
		button.setName(root.evaluateExpression(so.getCodice()));
		button.setDesc(root.evaluateExpression(so.getTesto()));
		// Exec and icon stay null when absent, while name and description are always evaluated.
		button.setExec(so.getExec() == null ? null : root.evaluateExpression(so.getExec()));
		button.setIcon(so.getI() == null ? null : root.evaluateExpression(so.getI()));
	}
}
