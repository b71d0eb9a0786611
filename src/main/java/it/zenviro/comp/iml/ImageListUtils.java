package it.zenviro.comp.iml;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

/**
 * Builds the image list entries of tree nodes.
 */
public final class ImageListUtils {

	private ImageListUtils() {
	}

	/**
	 * The entry of a node: its object and row, with the object's attributes evaluated in the list's
	 * variable context (description and text both come from the object's text).
	 */
	public static Image buildImage(ImageList iml, TelbetixTreeNode node) {
		Image image = new Image();
		TelbetixObject so = node.getUserObject();
		image.setTelbetixObject(so);
		image.setRow(node.getRow());
		// A node without an object yields an entry with only its row; all of its strings stay
		// null.
		if (so != null) {
			image.setTipo(iml.evaluateExpression(so.getTipo()));
			image.setParametro(iml.evaluateExpression(so.getParametro()));
			image.setDesc(iml.evaluateExpression(so.getTesto()));
			image.setCodice(iml.evaluateExpression(so.getCodice()));
			image.setExec(iml.evaluateExpression(so.getExec()));
			image.setTesto(iml.evaluateExpression(so.getTesto()));
			// Without an explicit image the name is empty rather than null, which getI treats as
			// "from the object's class".
			image.setI(so.hasI() ? iml.evaluateExpression(so.getI()) : "");
		}
		return image;
	}
}
