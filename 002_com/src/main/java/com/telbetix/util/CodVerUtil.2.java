package com.telbetix.util;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class CodVerUtil {

	// Controlla se lo schema contiene un uipopup con codici
	public static boolean isCodVerWithUiPopup(StylesContainer styleContainer, TelbetixObject so, TelbetixDataComponent mainComponent) {
		return getUiPopupNodes(styleContainer, so, mainComponent).size() > 0;
	}

	public static List<TelbetixTreeNode> getUiPopupNodes(StylesContainer styleContainer, TelbetixObject so, TelbetixDataComponent mainComponent) {

		List<TelbetixTreeNode> listNodes = new LinkedList<>();
		if (styleContainer == null) {
			return listNodes;
		}
		// The main component's popup takes precedence; the style container's popup is used only
		// when that is absent.
		UIPopup uiPopup = (mainComponent != null ? mainComponent.getUIPopup() : null);
		if (uiPopup == null) {
			// Assumes every non-null style container passed here is a Scheda, otherwise a
			// ClassCastException is thrown.
			uiPopup = ((Scheda) styleContainer).getUIPopup();
		}
		if (uiPopup != null && uiPopup.getTelbetixTreeNode() != null) {
			// Keeps only direct children whose leaf is not "Din" in any case and whose code equals
			// the object's code exactly.
			listNodes = uiPopup.getTelbetixTreeNode().getChildren().stream()
				.filter(treeNode -> !CodVerUtil.getTreeNodeLeaf(treeNode).equalsIgnoreCase("Din")
					&& so.getCodice().equals(treeNode.getCodice()))
				.collect(Collectors.toList());
		}
		
		return listNodes;
	}
	
	public static String getTreeNodeLeaf(TelbetixTreeNode treeNode) {
		if(treeNode != null && treeNode.getUserObject() != null && treeNode.getUserObject().getLeaf() != null) {
			return treeNode.getUserObject().getLeaf();
		}else {
			return "";
		}
	}
}
