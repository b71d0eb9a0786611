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

/**
 * I'm a class/util that helps to recognize CodVer popups.
 *
 */
public class CodVerUtil {
	
	// Controlla se lo schema contiene un uipopup con codici
	/**
	 * True when the UI popup has at least one non-"Din" child whose code equals the object's code.
	 */
	public static boolean isCodVerWithUiPopup (StylesContainer styleContainer, TelbetixObject so, TelbetixDataComponent mainComponent) {
		return getUiPopupNodes(styleContainer, so, mainComponent).size() > 0; 
	}
	
	public static List<TelbetixTreeNode> getUiPopupNodes(StylesContainer styleContainer, TelbetixObject so, TelbetixDataComponent mainComponent) {
		List<TelbetixTreeNode> listNodes = new LinkedList<>();
		if (styleContainer == null) return listNodes;
		
		// The main component's popup takes precedence; the style container's popup is used only
		// when that is absent.
		UIPopup uiPopup = null;
		if (mainComponent != null) uiPopup = mainComponent.getUIPopup();
		// Assumes every non-null style container passed here is a Scheda, otherwise a
		// ClassCastException is thrown.
		// Falls back to the scheda's popup, which assumes the style container is a Scheda.
		if (uiPopup == null) uiPopup= ((Scheda)styleContainer).getUIPopup() ;
		
		if (uiPopup != null && uiPopup.getTelbetixTreeNode()!= null) {
			// Keeps only direct children whose leaf is not "Din" in any case and whose code equals
			// the object's code exactly.
			listNodes =  uiPopup.getTelbetixTreeNode().
					getChildren().
					stream().
					filter(treeNode -> !getTreeNodeLeaf(treeNode).equalsIgnoreCase("Din") &&
										so.getCodice().equals(treeNode.getCodice())).
					collect(Collectors.toList());
		}
		
		
			return listNodes;		
	}

	/**
	 * Returns "" instead of null so callers can compare without a null check.
	 */
	public static String getTreeNodeLeaf(TelbetixTreeNode treeNode) {
		if(treeNode != null && treeNode.getUserObject() != null &&
		  treeNode.getUserObject().getLeaf() != null){
			return treeNode.getUserObject().getLeaf();
		}else{
			return "";
		}
	}



}
