/*
 * Extends the tree component contract with expanding a node of a tree. It also adds a method that
 * takes a tree, a node and a gateway request, to adjust the node text and save the request.
 */
package com.telbetix.comp.tree.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.service.GatewayFunRequest;

import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

public interface TreeDAO extends Serializable,ComponentDAO<Tree>{
	public void adjustNodeTextAndSaveRequest(Tree t,TelbetixTreeNode stn,GatewayFunRequest telbetixRequest);
	public void expand(Tree t,TelbetixTreeNode stn);
}
