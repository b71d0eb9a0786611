/*
 * Builds label components and loads them from a tree produced by a fun. reload completes a new
 * root and flattens its named children into a one-row table that becomes the label's data. It runs
 * any variable assignments and, when there are children, replaces the label's objects and root
 * with them. Debug info, setup and messages from the root are then applied. A blank fun leaves the
 * label as it was. Setup changes reload the label layout through the injected provider.
 */
package com.telbetix.comp.label.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.util.LayoutProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.label.Label;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class LabelDAOTelbetix extends AbstractComponentDAO<Label> implements LabelDAO {
	@Override
	public Label buildComponent(final String fun) {
		final Label c = new Label();
		c.setFun(fun);
		return c;
	}
	private static final long serialVersionUID = 1L;

	@Inject
	private LayoutProvider layoutProvider;

	/**
	 * Each child with a user object and a non-null name adds one column keyed by that name and one
	 * cell of the single row. A later child with the same name replaces the earlier column and
	 * cell, and the LinkedHashMap keeps the key in its first position. With no children the
	 * label's data is left as it was.
	 */
	private static void initTelbetixTable(Label l, TelbetixTreeNode root) {

		if (root.getChildCount() > 0) {
			TelbetixTable table = new TelbetixTableImpl();
			Map<String, TelbetixObject> row = new LinkedHashMap<String, TelbetixObject>();

			root.getChildren().forEach(child -> {
				if (child.getUserObject() != null) {
					String nome = child.getUserObject().getNome();
					if (nome != null) {
						Column c = new Column();
						c.setCode(nome);
						// The column's object is the class's canonical form followed by a
						// semicolon.
						c.setOgg(child.getUserObject().getTelbetixClass().getCanonicalForm() + ";");
						table.getColumnsMap().put(nome, c);
						row.put(nome, child.getUserObject());
					}
				}
			});
			table.addRow(row);

			l.setData(table);

		}
	}

	private LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

	private void loadTreeNode(TelbetixTreeNode tn) {
		getTelbetixTreeNodeDataDAO().complete(tn, mask.booleanValue());
	}

	@Override
	public Label reload(Label lab, String funToLaunch, Webup webup) {
		if (funToLaunch != null && !funToLaunch.trim().isEmpty()) {
			TelbetixTreeNode newRoot = new TelbetixTreeNode();
			newRoot.setFun(funToLaunch);

			loadTreeNode(newRoot);
			initTelbetixTable(lab, newRoot);
			if (newRoot.getVariables() != null) {
				lab.executeAssignments(newRoot.getVariables());
			}

			// After loading, the root is given the label's own fun in place of the fun that loaded
			// it.
			newRoot.setFun(lab.getFun());

			// Objects are cleared only when there are new children, so an empty result keeps the
			// earlier objects and root.
			if (!newRoot.getChildren().isEmpty()) {
				lab.getObjects().clear();
				lab.setRoot(newRoot);
				newRoot.getChildren().forEach(n -> lab.addObject(n.getUserObject())

				);
			}

			lab.setDebugInfo(newRoot.getDebugInfo());
			applySetup(lab, newRoot.getSetup());
			List<TelbeTixMessage> sml = newRoot.getMessages();

			sendMessages(lab, sml);

		}
		return lab;

	}

	public void setupChanged(@Observes SetupChangedEvent<Label> event) {
		getLayoutProvider().loadLabelLayout(event.getComp());
	}
}
