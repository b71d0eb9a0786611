package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.fun.FunHelper;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.popup.PopupNode;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * The popup menu of an object (of a matrix cell or a tree node): its nodes come from the object's
 * popup FUN (the swipe template) through the popup DAO, which observes the {@link PopupNode}; a
 * dynamic node (Leaf "Din") is expanded on demand, any other node launches its exec FUN from the
 * component, with the object as T1/P1/K1. The open popup is kept in the session; the page's
 * request bean reaches the component and the popup DAO.
 */
@Named("popup")
@SessionScoped
public class ObjectPopup implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private Event<PopupNode> popupEvent;

	@Inject
	private ObjectsPage objects;

	@Inject
	@Current
	private Webup webup;

	private transient PopupNode popupNode;
	private transient Map<TelbetixTreeNode, Boolean> expanded;
	private String componentKey;
	private TelbetixObject object;
	/** The component the page showed when the popup opened: the popup closes when it shows another. */
	private transient TelbetixUIComponent screen;

	/** Opens the popup of the object T;P;K shown by the component. */
	public String open(final String key, final TelbetixObject o) {
		// Closing first means a lookup that yields no root leaves no popup open, not even one of
		// an earlier object.
		close();
		if (o != null) {
			final PopupNode pn = new PopupNode();
			pn.setCurrentFun(MessageFormat.format(FunHelper.SWIPE.getFun(), o.getCanonicalForm()));
			pn.setTelbetixObject(o);
			pn.setText(objects.text(o));
			// The popup DAO observes this event and fills the root; guard turns a failure into a
			// page message, so the root stays null and nothing opens.
			objects.guard(() -> popupEvent.fire(pn));
			if (pn.getRoot() != null) {
				popupNode = pn;
				componentKey = key;
				object = o;
				// Compared by identity in isOpen: once the page shows another component the popup
				// closes.
				screen = webup.getComponent();
				// Keys by reference, so expansion follows the node instance whatever its equals
				// says.
				expanded = new IdentityHashMap<>();
			}
		}
		return LoginBean.WEBUP_PAGE;
	}

	public String close() {
		popupNode = null;
		expanded = null;
		componentKey = null;
		object = null;
		return LoginBean.WEBUP_PAGE;
	}

	public boolean isOpen() {
		if (popupNode != null && screen != webup.getComponent()) {
			close();
		}
		return popupNode != null;
	}

	/** The title of the popup: the text of its object. */
	public String getTitle() {
		return popupNode == null ? "" : popupNode.getText();
	}

	/** The nodes of the popup, depth first, the children of expanded nodes included. */
	public List<WebupPage.NodeItem> getItems() {
		// isOpen may close the popup, so the list is empty once the screen has changed.
		if (!isOpen() || popupNode.getRoot() == null) {
			return Collections.emptyList();
		}
		final List<WebupPage.NodeItem> l = new ArrayList<>();
		add(l, popupNode.getRoot(), 0);
		return l;
	}

	private void add(final List<WebupPage.NodeItem> l, final TelbetixTreeNode n, final int depth) {
		for (final TelbetixTreeNode child : n.getChildren()) {
			l.add(new WebupPage.NodeItem(child, depth));
			if (expanded.containsKey(child)) {
				add(l, child, depth + 1);
			}
		}
	}

	/** Whether the node loads its children from its FUN (a dynamic node). */
	public boolean isExpandable(final TelbetixTreeNode n) {
		// The Leaf is compared ignoring case.
		return n != null && n.getUserObject() != null && TelbetixTreeNode.DYNAMIC_LEAF.equalsIgnoreCase(n.getUserObject().getLeaf());
	}

	/** Whether the node only separates the others (code {@link PopupNode#SEPARATOR}). */
	public boolean isSeparator(final TelbetixTreeNode n) {
		return n != null && n.getUserObject() != null && PopupNode.SEPARATOR.equals(n.getUserObject().getCodice());
	}

	/**
	 * The node is chosen: a dynamic node is expanded (or collapsed), any other runs its exec FUN
	 * and closes the popup.
	 */
	public String choose(final int index) {
		// The index counts in the list as getItems builds it now, so it matches the view only
		// while expansion is unchanged.
		final List<WebupPage.NodeItem> l = getItems();
		if (index < 0 || index >= l.size()) {
			return LoginBean.WEBUP_PAGE;
		}
		final TelbetixTreeNode n = l.get(index).getNode();
		if (isSeparator(n)) {
			return LoginBean.WEBUP_PAGE;
		}
		if (isExpandable(n)) {
			// remove returns null only for a node not expanded: that node is expanded; otherwise
			// removing the key collapses it. Children are loaded again on each expansion.
			if (expanded.remove(n) == null) {
				objects.expand(n);
				expanded.put(n, Boolean.TRUE);
			}
			return LoginBean.WEBUP_PAGE;
		}
		// The component and object are read before close(), which clears componentKey and object.
		final TelbetixUIComponent c = objects.component(componentKey);
		final TelbetixObject o = object;
		close();
		objects.launch(c, n.getUserObject() == null ? null : n.getUserObject().getExec(), o);
		return LoginBean.WEBUP_PAGE;
	}
}
