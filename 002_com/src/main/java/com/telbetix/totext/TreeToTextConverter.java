/*
 * Lists a tree's nodes depth first, one per line, without the root itself; nested nodes are
 * written as "child di parent".
 */
package com.telbetix.totext;

import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.tree.TelbetixTreeNode;

public class TreeToTextConverter implements ComponentToTextConverter<Tree> {

    @Override
    public String convert(Tree tree) {

        StringBuilder text = new StringBuilder();

        // The root is used directly, so a tree without a root throws; each child of the root
        // starts its own line with no parent suffix.
        for (TelbetixTreeNode child:tree.getRoot().getChildren()) {
            traverseNode(text, null, child);
        }

        return text.toString();
    }

    private void traverseNode(StringBuilder text, TelbetixTreeNode parentNode, TelbetixTreeNode node) {
        if (parentNode == null)
            text.append(node.getText() + System.lineSeparator());
        else
            text.append(node.getText() + " di " + parentNode.getText() + System.lineSeparator());
        for (TelbetixTreeNode child:node.getChildren()) {
            traverseNode(text,node,child);
        }
    }

}
