/*
 * Reads and completes trees through the injected service gateway. complete turns a gateway failure
 * into a logged warning when mask is true, so the caller keeps the node unfilled instead of
 * aborting.
 */
package com.telbetix.comp.api;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

import javax.enterprise.context.Dependent;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trees read through the service gateway.
 */
@Dependent
public class GatewayTreeNodeDataDAO implements TelbetixTreeNodeDataDAO, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(GatewayTreeNodeDataDAO.class);

	@Inject
	private TelbetixServiceGateway gateway;

	@Override
	public TelbetixTreeNode getTelbetixTreeNode(final String fun) {
		return gateway.get(TelbetixTreeNode.class, fun);
	}

	@Override
	public void complete(final TelbetixTreeNode node, final boolean mask) {
		try {
			gateway.complete(node);
		} catch (RuntimeException e) {
			// Only runtime exceptions are masked; with mask false the same exception is rethrown.
			if (!mask) {
				throw e;
			}
			LOGGER.warn("Cannot complete the node of FUN {}", node.getFun(), e);
		}
	}
}
