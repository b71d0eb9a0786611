/*
 * Loads Tree components whose nodes are filled from FUNs. reload builds a new root for the FUN,
 * completes it, flattens non-root nodes and evaluates each node's text and code with the tree's
 * expressions. It then applies setup, variables, messages and actions. expand does the same
 * loading for a single node on demand. A setup change clears user data and gives the root the
 * tree's setup.
 */
package com.telbetix.comp.tree.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.tree.Tree;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Logger;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class TreeDAOTelbetix extends TelbetixTreeNodeDAO<Tree> implements TreeDAO {
	// *************** Constants ****************************************************************

	/**
	 * Constant serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constant LOGGER
	 */
	private static final Logger LOGGER = Logger.getLogger(TreeDAOTelbetix.class.getName());

	@Inject
	FUNProvider webUpFUNProvider;

	/**
	 * Only the first child is treated as a wrapper. It is removed and its children are moved under
	 * tn, so tn -> fake -> [a, b] becomes tn -> [a, b]. Roots and childless nodes are left as they
	 * are.
	 */
	private static void adjustTree(TelbetixTreeNode tn) {
		// Non-root nodes: replace the fake first child with its children
		if (null != tn.getParent() && !tn.getChildren().isEmpty()) {
			TelbetixTreeNode fake = tn.getChildren().iterator().next();
			fake.removeFromParent();

			fake.getChildren().forEach(c -> {
				tn.add(c);
			});
		}
	}

	/**
	 * Recurses over the whole subtree. Nodes without a user object keep their text, but their
	 * children are still visited.
	 */
	public void adjustNodeText(Tree tree, TelbetixTreeNode tn) {
		if (tn.getUserObject() != null) {
			tn.prepareText(tree.evaluateExpression(tn.getUserObject().getTesto()),
					tree.evaluateExpression(tn.getUserObject().getCodice()));
		}
		tn.getChildren().forEach(c -> {
			adjustNodeText(tree, c);
		});
	}

	@Override
	public Tree buildComponent(String f) {
		// The FUN is stored on the root node.
		Tree c = getComponentBuilder().buildComponent(Tree.class);
		c.setKey(TelbetixID.nextUUID());
		c.setRoot(new TelbetixTreeNode());
		c.getRoot().setFun(f);
		return c;
	}

	public void expand(TelbetixTreeNode telbetixTreeNode, Tree tree) {
		// By operator precedence this reads (dynExpand and no children) or children not retrieved
		// or children not cached. So a node whose children are not cached is reloaded on every
		// expand.
		if (tree.isDynExpand() && telbetixTreeNode.getChildCount() == 0 || !telbetixTreeNode.isChildrenRetrieved()
				|| !telbetixTreeNode.isCacheChildren()) {
			LOGGER.fine("Retrieving children nodes as fun");
			if (null != telbetixTreeNode.getFun() && !telbetixTreeNode.getFun().isEmpty())
				loadTreeNode(tree, telbetixTreeNode);
			else
				LOGGER.severe("No valid fun for tree expansion");
		}
	}

	private Tree loadTreeNode(Tree tree, TelbetixTreeNode tn) {
		// Completion fills the node first, because flattening and text evaluation both work on the
		// children it loads.
		getTelbetixTreeNodeDataDAO().complete(tn, mask.booleanValue());
		adjustTree(tn);
		adjustNodeText(tree, tn);
		return tree;
	}

	@Override
	protected Tree reload(Tree component, String funToLaunch, Webup webup) {

		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {

			TelbetixTreeNode newRoot = new TelbetixTreeNode();

			// After loading with funToLaunch, the new root's FUN is reset to the value
			// component.getFun() returned before the root was replaced.
			String oldFun = component.getFun();
			newRoot.setFun(funToLaunch);
			loadTreeNode(component, newRoot);
			component.setRoot(newRoot);
			component.setUserData(null);
			newRoot.setFun(oldFun);

			applySetup(component, newRoot.getSetup());
			// Esegui se previste le istruzioni di esecuzione variabili
			if (component.getRoot().getVariables() != null)
				component.executeAssignments(component.getRoot().getVariables());
			
			List<TelbeTixMessage> sml = newRoot.getMessages();
			sendMessages(component, sml);
			component.setActions( component.getRoot().getActions());
		} else {
			// A null or blank FUN keeps the current root and only re-evaluates the node texts.
			adjustNodeText(component, component.getRoot());
		}
		return component;
	}
	
	public Tree loadExtraColumnMenu(TelbetixObject columnObj, TelbetixObject derivedObj, String columnCode ) {
		String funName = "extra_column_menu";
		// The column object's type and parameter, concatenated, fill placeholder 0 of the
		// configured extra_column_menu FUN. The tree is then loaded through the inherited load
		// with the current webup.
		String fun = MessageFormat.format(
				webUpFUNProvider.getFUN(funName),
				columnObj.getTipo()+columnObj.getParametro());
		Tree tree = buildComponent(fun);
		load(tree, webup.get());
		return tree;
	}

	public void setupChanged(@Observes SetupChangedEvent<Tree> event) {
		Tree tree = event.getComp();
		tree.setUserData(null);
		// The root receives the tree's new setup; a tree without a root only loses its user data.
		if (event.getComp().getRoot() != null) {
			event.getComp().getRoot().setSetup(tree.getSetup());
		}
	}
}
