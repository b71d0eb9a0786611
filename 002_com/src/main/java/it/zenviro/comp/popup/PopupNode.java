/*
 * Models one entry of a popup menu: its display text, the object behind it, the function string to
 * run, and flags for separator, leaf and clickable. getRootAsPopupNode turns the children of the
 * attached tree root into a flat list of such entries, one per child, in the root's child order.
 * Each entry copies its text, object, debug info and child function from the child and its user
 * object. getIcon reads the icon from the attached object and falls back to the object's canonical
 * form.
 */
package it.zenviro.comp.popup;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.List;

public class PopupNode {

	private static final long serialVersionUID = 1L;
	/**
	 * An entry whose object code equals this value becomes a separator instead of a normal item.
	 */
	public static final String SEPARATOR = "*SEP";
	private String text;
	private String parentTitle;
	private boolean clickable;
	private boolean separator;
	private boolean leaf;
	private String currentFun;
	private TelbetixTreeNode root;
	private String childrenAsFun;
	private String debugInfo;
	private String tooltipId;
	
	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	public String getChildrenAsFun() {
		return childrenAsFun;
	}

	public void setChildrenAsFun(String childrenAsFun) {
		this.childrenAsFun = childrenAsFun;
	}

	/**
	 * Children start out shown and cached unless a caller changes these flags.
	 */
	private boolean hidingChildren = false;
	private boolean cacheChildren = true;

	private TelbetixObject telbetixObject;

	public boolean isHidingChildren() {
		return hidingChildren;
	}

	public void setHidingChildren(boolean hidingChildren) {
		this.hidingChildren = hidingChildren;
	}

	public String getCurrentFun() {
		return currentFun;
	}

	public void setCurrentFun(String currentFun) {
		// Null is stored as "", so getCurrentFun never returns null once this setter has run.
		this.currentFun = null == currentFun ? "" : currentFun;
	}

	public TelbetixTreeNode getRoot() {
		return root;
	}

	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}

	/**
	 * Returns null when no root is set. Otherwise it returns one entry per root child, so a root
	 * with no children gives an empty list. pTitle is copied into every entry as its parent title.
	 */
	public List<PopupNode> getRootAsPopupNode(String pTitle){
		if (this.getRoot() == null)
			return null;
		List<PopupNode> pnl = new ArrayList<PopupNode>();
		// Tooltip ids are 1-based positions among the children, so the third child gets "3".
		int tId = 0;
		for(TelbetixTreeNode stn:this.getRoot().getChildren()){
			tId++;
			PopupNode pn = new PopupNode();
			TelbetixObject so = stn.getUserObject(); 
			pn.setTooltipId(String.valueOf(tId));
			pn.setParentTitle(pTitle);
			pn.setChildrenAsFun(stn.getFun() == null ? null : stn.getFun().toString());
			pn.setTelbetixObject(so);
			pn.setText(so.getTesto());
			pn.setDebugInfo(stn.getDebugInfo());
			// A missing exec becomes "", matching what setCurrentFun would store anyway.
			String exec = null == so.getExec() ? "" : so.getExec();
			// Separator entries are non-leaf and not clickable, whatever their leaf marker says.
			if (so.getCodice().equals(SEPARATOR)) {
				pn.setLeaf(false);
				pn.setCurrentFun(exec);
				pn.setSeparator(true);
				pn.setClickable(false);
			} else {
				// Only the exact value "No" makes a clickable branch. Any other value, including
				// null, makes a clickable leaf.
				if ("No".equals(so.getLeaf())) {
					pn.setLeaf(false);
					pn.setCurrentFun(exec);
					pn.setSeparator(false);
					pn.setClickable(true);
				} else {
					pn.setLeaf(true);
					pn.setCurrentFun(exec);
					pn.setSeparator(false);
					pn.setClickable(true);
				}
			}
			pnl.add(pn);
		}
		return pnl;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isSeparator() {
		return separator;
	}

	public void setSeparator(boolean separator) {
		this.separator = separator;
	}

	public String getParentTitle() {
		return parentTitle;
	}

	public void setParentTitle(String parentTitle) {
		this.parentTitle = parentTitle;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public boolean isCacheChildren() {
		return cacheChildren;
	}

	public void setCacheChildren(boolean cacheChildren) {
		this.cacheChildren = cacheChildren;
	}

	/**
	 * Returns "" when no object is attached. Otherwise it returns the object's icon, unless that
	 * icon is null, "" or ";;", in which case it returns the canonical form.
	 */
	public String getIcon() {
		String icon = "";
		if (null != this.getTelbetixObject()) {
			icon = this.getTelbetixObject().getI();
			if (null == icon || ";;".equals(icon) || "".equals(icon)) {
				icon = this.getTelbetixObject().getCanonicalForm();
			}
		}
		return icon;
	}

	public String getTooltipId() {
		return tooltipId;
	}

	public void setTooltipId(String tooltipId) {
		this.tooltipId = tooltipId;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
