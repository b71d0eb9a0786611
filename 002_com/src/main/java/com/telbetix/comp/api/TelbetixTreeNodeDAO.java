/*
 * Loads tree nodes through the service gateway, prepares them for display, and attaches extra
 * computed columns to a node. After a node is fetched or completed, adjustNode first unwraps a
 * wrapper child and then walks every descendant, storing the gateway request and evaluating text
 * and code against the component's variables. expand decides when a node's children must be
 * fetched again. addExtraColumns and addExtraColumn load one table per extra column through
 * loadTelbetixTable.
 */
package com.telbetix.comp.api;

import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.service.GatewayFunRequest;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.comp.matrix.ExtraColumn;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.ExtraColumnsBuilder;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TelbetixTreeNodeDAO<T extends TelbetixTreeNodeDataComponent> extends AbstractComponentDAO<T> {

	private static final Logger LOGGER=LoggerFactory.getLogger(TelbetixTreeNodeDAO.class);
	
	/**
	 * For a node with a parent, replaces its first child (a fake node) with that child's children
	 * @param tn
	 */
	private static void adjustTreeNode(TelbetixTreeNode tn) {
		// A root node is left as it is, and only the first child is unwrapped; the moved children
		// are appended after any other children tn still has.
		if(null!=tn.getParent() && !tn.getChildren().isEmpty()) {
			// Get the fake node
			TelbetixTreeNode fake=tn.getChildren().iterator().next();
			// Unlink the fake node
			fake.removeFromParent();
			// Now move the fake node children to the real node
			fake.getChildren().stream().forEach(c->tn.add(c));
		}
	}
	
	/**
	 * Saves the request on the node and applies the current context on node text. It does this also for children.
	 * @param comp
	 * @param tn
	 * @param req
	 */
	public void adjustNodeTextAndSaveRequest(T comp, TelbetixTreeNode tn, GatewayFunRequest req) {
		// The component itself serves as the VariableContext, so its variables resolve the text
		// and code of every node.
		adjustNodeTextAndSaveRequest(tn, comp, req);
	}
	
	/**
	 * Recurses depth-first through all descendants and gives each the same request; nodes without
	 * a user object still get the request and have their children visited.
	 */
	private void adjustNodeTextAndSaveRequest(TelbetixTreeNode tn, VariableContext vc, GatewayFunRequest req) {
		tn.setGatewayFunRequest(req);
		if(tn.getUserObject()!=null)
		{
			tn.prepareText(vc.evaluateExpression(tn.getUserObject().getTesto()),
					vc.evaluateExpression(tn.getUserObject().getCodice()));
		}
		tn.getChildren().stream().forEach(c->adjustNodeTextAndSaveRequest(c, vc, req));
		
	}
	
	protected void adjustNode(T comp, TelbetixTreeNode node) {
		// Unwrapping must come first so that the children moved up from the wrapper are also
		// reached by the text and request pass.
		adjustTreeNode(node);
		// Passes the node's own stored request, so the request the node already holds is copied
		// down to all its descendants.
		adjustNodeTextAndSaveRequest(comp, node, node.getGatewayFunRequest());
	}
	
	protected TelbetixTreeNode loadTreeNode(T comp, String fun) {
		// The fun is parsed before the gateway call, while loadTelbetixTable passes its fun on as
		// plain text.
		TelbetixTreeNode filterNode=getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(fun));
		adjustNode(comp, filterNode);
		return filterNode;
	}

	protected T completeTreeNode(T comp, TelbetixTreeNode tn) {
		// The gateway fills the node in place, and the component is returned as given.
		getTelbetixServiceGateway().complete(tn);
		adjustNode(comp, tn);
		return comp;
	}
	
	/**
	 * Executes a dynamic expansion and adjusts the node at the end of elaboration
	 */
	public void expand(T comp, TelbetixTreeNode telbetixTreeNode) {
		// Children are fetched in three cases: dynamic expansion is on and the node has none, they
		// were never retrieved, or the node does not cache children.
		if ((comp.isDynExpand() && telbetixTreeNode.getChildCount() == 0) || !telbetixTreeNode.isChildrenRetrieved()
				|| !telbetixTreeNode.isCacheChildren()) {
			LOGGER.debug("Retrieving children nodes as fun");
			if (null != telbetixTreeNode.getFun() && !telbetixTreeNode.getFun().isEmpty()) {
				// Old children are dropped first so the completed node does not hold both the old
				// and the new set.
				telbetixTreeNode.removeAllChildren();
				completeTreeNode(comp, telbetixTreeNode);
			} else {
				LOGGER.error("No valid fun for tree expansion");
			}
		}
		// Set even when no fun was available. A caching node with dynExpand off is therefore not
		// fetched again on later calls.
		telbetixTreeNode.setChildrenRetrieved(true);
	}
	
	public TelbetixTreeNode addExtraColumns(T component, TelbetixTreeNode telbetixTreeNode) {
		// A missing or blank Formulas attribute clears every extra column and builds none.
		if (component.getAttributeValue("Formulas") != null
				&& !component.getAttributeValue("Formulas").trim().isEmpty()) {
			List<ExtraColumn> extraColumns = ExtraColumnsBuilder
					.getExtraColumns(component.getAttributeValue("Formulas"), telbetixTreeNode);
			// Cleared before the loop, so the columns rebuilt from Formulas replace the previous
			// set instead of adding to it.
			telbetixTreeNode.getExtraColumns().clear();
			extraColumns.forEach(ec -> {
				// The lookup receives the extra columns appended by earlier iterations, so each
				// column is resolved against the set built so far.
				ec.setObject(ExtraColumnsBuilder.getColumnObject(telbetixTreeNode, telbetixTreeNode.getExtraColumns(),
						ec.getSourceColumn()));
				String fun = ExtraColumnsBuilder.buildExtraColumnFUN(ec, FunHelper.EXTRA_COLUMN.getFun(),
						telbetixTreeNode.getExtraColumns(), telbetixTreeNode);
				// A null fun leaves this column without data, so it adds no columns and keeps its
				// caption.
				if (fun != null) {
					ec.setData(loadTelbetixTable(fun));
					if (telbetixTreeNode.getExtraColumns() != null) {
						telbetixTreeNode.getExtraColumns()
							.addAll(ExtraColumnsBuilder.calculateColumnCode(ec, telbetixTreeNode.getExtraColumns()));
					} else {
						telbetixTreeNode.setExtraColumns(
							ExtraColumnsBuilder.calculateColumnCode(ec, telbetixTreeNode.getExtraColumns()));
					}
				}
				// The caption comes from the loaded table's column named by getColumnToAdd, and
				// only when data was loaded and that column exists.
				if (ExtraColumn.isDecColumn(ec.getFormula()) && ec.getData() != null) {
					Column column = ec.getData().getColumnByName(ec.getColumnToAdd());
					if (null != column) {
						ec.setCaption(column.getText());
					}
				}
			});
			// The column map is rebuilt before the component updates its rows and applies
			// formulas.
			telbetixTreeNode.initColumnsMap();
			component.updateRows();
			component.applyFormulas();
		} else {
			telbetixTreeNode.getExtraColumns().clear();
		}
		return telbetixTreeNode;
	}
	
	public TelbetixTreeNode addExtraColumn(TelbetixTreeNode telbetixTreeNode, TelbetixObject derivedObj, String sourceColumn) {
		// Adds one column derived from derivedObj without clearing existing extra columns. Its
		// code becomes the attribute, its type the parameter type, and its parameter the requested
		// object.
		ExtraColumn ec = new ExtraColumn();
		ec.setSourceColumn(sourceColumn);
		ec.setAttribute(Optional.of(derivedObj.getCodice()));
		ec.setParamType(derivedObj.getTipo());
		ec.setRequestedObject(derivedObj.getParametro());
		// sourceColumn must name a column of the node, because the lookup result is used without a
		// null check.
		ec.setObject(telbetixTreeNode.getColumnByName(sourceColumn).getOgg());
		String fun = ExtraColumnsBuilder.buildExtraColumnFUN(ec, FunHelper.EXTRA_COLUMN.getFun(),
				telbetixTreeNode.getExtraColumns(), telbetixTreeNode);
		if (fun != null) {
			ec.setData(loadTelbetixTable(fun));
			if (telbetixTreeNode.getExtraColumns() != null) {
				telbetixTreeNode.getExtraColumns()
						.addAll(ExtraColumnsBuilder.calculateColumnCode(ec, telbetixTreeNode.getExtraColumns()));
			} else {
				telbetixTreeNode.setExtraColumns(
						ExtraColumnsBuilder.calculateColumnCode(ec, telbetixTreeNode.getExtraColumns()));
			}
		}
		return telbetixTreeNode;
	}

	/**
	 * Loads a TelbetixTable for the given fun.
	 * @param fun
	 * @return
	 */
	public TelbetixTable loadTelbetixTable(String fun) {
		return getTelbetixServiceGateway().get(TelbetixTable.class, fun);
	}
}
