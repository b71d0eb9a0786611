/*
 * buildComponent makes an image with a fresh key and its FUN. reload asks the service gateway for
 * the FUN's tree, fills the image from it, then applies setup, variables and messages.
 */
package com.telbetix.comp.img.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.img.Image;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

/**
 * Loads an image: the object of the first node its FUN answers.
 */
public class ImageDAOTelbetix extends AbstractComponentDAO<Image> implements ImageDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Image buildComponent(String fun) {
		Image i = new Image();
		i.setKey(TelbetixID.nextUUID());
		i.setFun(fun);
		return i;
	}

	@Override
	protected Image reload(Image img, String fun, Webup webup) {
		if (fun != null && !fun.trim().isEmpty()) {
			TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
			// With no child nodes, the image's object stays as it was, but debug info and setup
			// still apply.
			if (!root.getChildren().isEmpty()) {
				img.setTelbetixObject(root.getChildren().get(0).getUserObject());
			}
			img.setDebugInfo(root.getDebugInfo());
			applySetup(img, root.getSetup());
			executeAndLogAssignments(img, img, root.getVariables());
			sendMessages(img, root.getMessages());
		}
		return img;
	}
}
