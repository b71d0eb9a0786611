/*
 * Builds IFL components and fills them with the execs of the child nodes of a tree loaded for a
 * fun. reload hands off to loadIfl, which completes a new root node through the tree node DAO,
 * collects each child's exec in child order, and then fires the IFL as a CDI event.
 */
package com.telbetix.comp.ifl.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.ifl.IFL;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class IFLDAOTelbetix extends AbstractComponentDAO<IFL> implements IFLDAO {
	private static final long serialVersionUID = 1L;

	@Inject
	FUNProvider webUpFUNProvider;

	@Inject
	private Event<IFL> iflEvent;

	@Override
	public IFL buildComponent(String f) {
		
		IFL ifl = new IFL();
		ifl.setKey(TelbetixID.nextUUID());
		ifl.setFun(f);
		return ifl;

	}

	private IFL loadIfl(IFL ifl, String fun) {
		TelbetixTreeNode root = new TelbetixTreeNode();
		root.setFun(fun);
		getTelbetixTreeNodeDataDAO().complete(root, mask.booleanValue());

		// The exec list replaces any earlier one, one entry per child of the root, so a root with
		// no children gives an empty list.
		ifl.setFunToLaunch((List) root.getChildren().stream().map(node -> node.getUserObject().getExec())
				.collect(Collectors.toList()));
		// The event is fired only after the exec list is set, so observers see the new list.
		iflEvent.fire(ifl);
		return ifl;
	}

	@Override
	protected IFL reload(IFL ifl, String fun, Webup webup) {
		return loadIfl(ifl, fun);
	}
}
