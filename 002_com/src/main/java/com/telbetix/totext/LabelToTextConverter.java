/*
 * Turns a label into text, listing its tree nodes when it has a root and otherwise joining the
 * text of its plain objects with no separators.
 */
package com.telbetix.totext;

import it.zenviro.comp.label.Label;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

public class LabelToTextConverter implements ComponentToTextConverter<Label> {

    @Override
    public String convert(Label label) {
        StringBuilder text = new StringBuilder();
        if (label.getRoot() != null) {
            for (TelbetixTreeNode child:label.getRoot().getChildren()) {
                traverseNode(text, null, child);
            }
        }
        else
            for (TelbetixObject object:label.getObjects())
                text.append(object.getTesto());
        
        return text.toString();
    }

    /**
     * Walks depth first in pre-order; top-level nodes print their text alone, and deeper ones
     * print as "child di parent", naming only the direct parent.
     */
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
