package com.telbetix.comp.unknown.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.fishbone.Fishbone;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.horizontaltree.HorizontalTree;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.enterprise.context.Dependent;

/**
 * DAO of the components of no DAO of their own (ComponentType UNK and the types loaded like it).
 * A FUN of program FIS or HTR builds a {@link Fishbone} or a {@link HorizontalTree}, whose nodes
 * are the tree of the FUN's answer; any other FUN builds an {@link UnknownComponent}, which has no
 * data to read.
 */
@Dependent
public class UnknownComponentDAOTelbetix extends AbstractComponentDAO<TelbetixUIComponent> {

	private static final long serialVersionUID = 1L;

	@Override
	public TelbetixUIComponent buildComponent(final String fun) {
		// A null FUN gives an empty program and so an UnknownComponent, whose FUN stays null.
		final String program = fun == null ? "" : new FUNParser().parse(fun).getProgramma();
		// A null program or a name with no matching type also ends in an UnknownComponent.
		final ComponentType type = program == null ? null : ComponentType.fromFunComponentName(program).orElse(null);
		// Only FIS and HTR build tree components.
		final TelbetixUIComponent c = type == ComponentType.FIS ? new Fishbone()
				: type == ComponentType.HTR ? new HorizontalTree() : new UnknownComponent();
		c.setFun(fun);
		return c;
	}

	@Override
	protected TelbetixUIComponent reload(final TelbetixUIComponent comp, final String funToLaunch, final Webup webup) {
		// Only tree components load data. An UnknownComponent, or a blank FUN, returns the
		// component unchanged.
		if (comp instanceof TelbetixTreeNodeDataComponent && funToLaunch != null && !funToLaunch.trim().isEmpty()) {
			final TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, funToLaunch);
			final TelbetixTreeNodeDataComponent tc = (TelbetixTreeNodeDataComponent) comp;
			// the setup first: a horizontal tree gives its own setup to a new root
			applySetup(comp, root.getSetup());
			tc.setRoot(root);
			tc.setDebugInfo(root.getDebugInfo());
			executeAndLogAssignments(comp, comp, root.getVariables());
			sendMessages(comp, root.getMessages());
			comp.setActions(root.getActions());
		}
		return comp;
	}
}
