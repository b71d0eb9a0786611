/*
 * Countdown DAO that, for a non-blank FUN, loads a tree node and roots the countdown on it. It
 * then applies that node's setup, the root's variable assignments, the node's messages and its
 * actions, in that order.
 */
package com.telbetix.comp.cnd.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;

import it.zenviro.comp.cdn.Countdown;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;

public class CountdownDAOTelbetix extends TelbetixTreeNodeDAO<Countdown> implements CountdownDAO {
    @Override
    public Countdown buildComponent(final String fun) {
        final Countdown c = new Countdown();
        c.setFun(fun);
        return c;
    }

    @Override
    protected Countdown reload(Countdown cnd, String fun, Webup webup) {
        if (fun != null && !fun.trim().isEmpty()) {
            cnd.setRoot(null);
            TelbetixTreeNode n = loadTreeNode(cnd, fun);
            // A node with exactly one child is unwrapped so that the child becomes the root. With
            // zero or several children the loaded node itself is the root.
            if (n.getChildCount() == 1) {
                cnd.setRoot((TelbetixTreeNode) n.getChildAt(0));
            } else {
                cnd.setRoot(n);
            }
            applySetup(cnd, n.getSetup());
            // Variables are read from the new root, so this step must come after setRoot.
            executeAndLogAssignments(cnd, cnd, cnd.getRoot().getVariables());
            List<TelbeTixMessage> sml = n.getMessages();
            sendMessages(cnd, sml);
            // Actions are copied from the loaded node onto the root, which matters when the
            // root is its child.
            cnd.getRoot().setActions(n.getActions());
        }
        return cnd;
    }

}
