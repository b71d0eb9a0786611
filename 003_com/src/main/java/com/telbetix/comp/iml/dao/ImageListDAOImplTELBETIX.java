/*
 * Builds image-list components and turns the nodes of a loaded tree into Image entries. reload
 * with a non-blank fun completes a new root through the tree node DAO, sends its messages and
 * applies its setup. It then keeps the root's children as the list's nodes and builds the images
 * again. With a blank fun it only builds the images again from the existing nodes, if there are
 * any. Each image copies its object's fields after expression evaluation, plus the node's row.
 */
package com.telbetix.comp.iml.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.iml.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;

@Dependent
@Default
public class ImageListDAOImplTELBETIX extends AbstractComponentDAO<ImageList> implements ImageListDAO {
	@Override
	public ImageList buildComponent(final String fun) {
		final ImageList c = getComponentBuilder().buildComponent(ImageList.class);
		c.setFun(fun);
		return c;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Replaces the image list with a new one, one image per node in node order, so images from an
	 * earlier call are dropped, not merged.
	 */
	private static void initImageList(ImageList iml) {
		iml.setImages(new ArrayList<Image>());
		for (TelbetixTreeNode node : iml.getNodes()) {
			Image image = new Image();
			image.setTelbetixObject(node.getUserObject());
			setImageAttributes(iml, image, node);
			iml.getImages().add(image);
		}
	}

	/**
	 * Completes the node and then sends the messages gathered on it.
	 */
	private void loadTreeNode(ImageList iml, TelbetixTreeNode tn) {
		getTelbetixTreeNodeDataDAO().complete(tn, mask.booleanValue());
		List<TelbeTixMessage> sml = tn.getMessages();
		sendMessages(iml,sml);
		
	}

	@Override
	public ImageList reload(ImageList iml, String funToLaunch, Webup webup) {
		TelbetixTreeNode newRoot = new TelbetixTreeNode();

		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
			newRoot.setFun(funToLaunch);
			loadTreeNode(iml, newRoot);
			applySetup(iml, newRoot.getSetup());
			// The root is given the component's own fun after loading; only the root's children
			// are kept on the component.
			newRoot.setFun(iml.getFun());
			iml.setDebugInfo(newRoot.getDebugInfo());
			iml.setNodes(newRoot.getChildren());
			initImageList(iml);

		} else if (iml.getNodes() != null) {
			initImageList(iml);

		}

		return iml;
	}

	private static void setImageAttributes(BasicTelbetixUIComponent iml, Image image, TelbetixTreeNode node) {
		image.setTipo(iml.evaluateExpression(image.getTelbetixObject().getTipo()));
		image.setParametro(iml.evaluateExpression(image.getTelbetixObject().getParametro()));
		// Both the description and testo come from the object's testo field.
		image.setDesc(iml.evaluateExpression(image.getTelbetixObject().getTesto()));
		image.setCodice(iml.evaluateExpression(image.getTelbetixObject().getCodice()));
		image.setExec(iml.evaluateExpression(image.getTelbetixObject().getExec()));
		image.setTesto(iml.evaluateExpression(image.getTelbetixObject().getTesto()));
		image.setRow(node.getRow());
	}
}
