package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.data.ComponentManager;
import com.telbetix.event.MessageEvent;
import com.telbetix.fun.FunBuilder;
import com.telbetix.gui.BackEvent;
import com.telbetix.gui.ExitEvent;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.tree.Tree;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The page of the session hub (webup.xhtml): opens the FUN of the request (or the start screen),
 * gives each component the view of its type and turns a selected row or node into the dynamisms
 * of the component. Every action ends in a redirect, so the page is built again from the hub.
 */
@Named("page")
@RequestScoped
public class WebupPage {

	private static final Logger LOGGER = LoggerFactory.getLogger(WebupPage.class);

	/** Shown for a component type whose view is not in the application. */
	public static final String NO_VIEW = "/components/web/none.xhtml";
	public static final String FUN_PARAMETER = "fun";

	@Inject
	private LoginBean login;

	@Inject
	@Current
	private Webup webup;

	@Inject
	private ComponentManager componentManager;

	@Inject
	private FUNProvider funProvider;

	@Inject
	private FunBuilder funBuilder;

	@Inject
	private Event<Dynamism> dynamismEvent;

	@Inject
	private Event<MessageEvent> messageEvent;

	@Inject
	private Event<BackEvent> backEvent;

	@Inject
	private Event<ExitEvent> exitEvent;

	private List<TelbeTixMessage> messages;

	/** A node of a tree as the view lists it: depth first, with its depth. */
	public static final class NodeItem {
		private final TelbetixTreeNode node;
		private final int depth;

		NodeItem(final TelbetixTreeNode node, final int depth) {
			this.node = node;
			this.depth = depth;
		}

		public TelbetixTreeNode getNode() {
			return node;
		}

		public int getDepth() {
			return depth;
		}
	}

	/** Opening the page: to the login when not logged in, else the FUN asked for or the start screen. */
	public String open() {
		if (!login.isLoggedIn()) {
			return LoginBean.LOGIN_PAGE;
		}
		final FacesContext fc = FacesContext.getCurrentInstance();
		final String fun = fc == null ? null : fc.getExternalContext().getRequestParameterMap().get(FUN_PARAMETER);
		if (fun != null && !fun.trim().isEmpty()) {
			show(fun.trim());
		} else if (webup.getComponent() == null) {
			show(getStartFun());
		}
		return null;
	}

	/** The start screen: the FUN of the scheda template. */
	public String getStartFun() {
		return funBuilder.buildAsStringStrFun(funProvider.getFUN(WebUpFUNProvider.SCHEDA));
	}

	/** Shows the component of the FUN; a refusal of the back end is kept as a message. */
	public void show(final String fun) {
		guard(() -> webup.navigate(fun));
	}

	/** The row of the matrix (or other data component) is selected: its dynamisms run. */
	public String selectRow(final String key, final int index) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		final List<Row> rows = rows(c);
		if (index >= 0 && index < rows.size()) {
			final Row row = rows.get(index);
			final TelbetixDataComponent dc = (TelbetixDataComponent) c;
			dc.setSelectedRows(new ArrayList<>(Collections.singletonList(row)));
			if (c instanceof Matrix) {
				((Matrix) c).setSelectedRow(row.toTelbetixObjectMap());
			}
			final String rowObject = dc.getData().getRowObject();
			guard(() -> fireDynamisms(c, d -> {
				d.implicitVariables(row).implicitPopupVariables(row);
				if (rowObject != null && !rowObject.isEmpty() && row.get(rowObject) != null
						&& row.get(rowObject).getTelbetixObject() != null) {
					d.getImplicitVariables().put("K1", row.get(rowObject).getTelbetixObject().getCodice());
				}
			}));
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The node of the tree is selected: its dynamisms run with the node's object as T1/P1/K1. */
	public String selectNode(final String key, final int index) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		final List<NodeItem> nodes = nodes(c);
		if (index >= 0 && index < nodes.size()) {
			final TelbetixTreeNode node = nodes.get(index).getNode();
			((Tree) c).setSelected(node);
			final TelbetixObject o = node.getUserObject();
			guard(() -> fireDynamisms(c, d -> {
				d.implicitVariables(node.getRow());
				if (o != null) {
					d.getImplicitVariables().put("T1", o.getTipo() == null ? "" : o.getTipo());
					d.getImplicitVariables().put("P1", o.getParametro() == null ? "" : o.getParametro());
					d.getImplicitVariables().put("K1", o.getCodice() == null ? "" : o.getCodice());
				}
			}));
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** Runs the dynamisms of the component's default event and of "click". */
	private void fireDynamisms(final TelbetixUIComponent c, final Consumer<Dynamism> variables) {
		final Set<String> events = new LinkedHashSet<>();
		events.add(c.getDefaultEvent() == null ? "" : c.getDefaultEvent().toLowerCase());
		events.add("click");
		for (final String event : events) {
			for (final Dynamism template : c.getDynamisms(event)) {
				final Dynamism d = new Dynamism(template);
				d.setComponent(c);
				variables.accept(d);
				dynamismEvent.fire(d);
			}
		}
	}

	public String back() {
		guard(() -> backEvent.fire(new BackEvent()));
		return LoginBean.WEBUP_PAGE;
	}

	public String closeDialog() {
		exitEvent.fire(new ExitEvent());
		return LoginBean.WEBUP_PAGE;
	}

	/** Runs the step; a failure reaches the user as a message of the page. */
	private void guard(final Runnable step) {
		try {
			step.run();
		} catch (final TelbeTixMessageException e) {
			message(e.getTelbetixMessage());
		} catch (final RuntimeException e) {
			LOGGER.warn("Page action failed", e);
			final TelbeTixMessage m = new TelbeTixMessage();
			m.setGravity(TelbeTixMessage.Gravity.ERROR);
			m.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
			message(m);
		}
	}

	private void message(final TelbeTixMessage m) {
		final MessageEvent e = new MessageEvent();
		e.setTelbetixMessage(m);
		messageEvent.fire(e);
	}

	/** The messages to show, taken from the hub once per request. */
	public List<TelbeTixMessage> getMessages() {
		if (messages == null) {
			messages = webup.takeMessages();
		}
		return messages;
	}

	/** The view of the component's type, or {@link #NO_VIEW} when the application has none. */
	public String viewOf(final TelbetixUIComponent c) {
		String view = c == null || c.getComponentType() == null ? null : c.getComponentType().getViewId();
		if (view == null) {
			return NO_VIEW;
		}
		// a relative view id (UNK: "unknownComponent.xhtml") is in the folder of the component views
		view = view.startsWith("/") ? view : NO_VIEW.substring(0, NO_VIEW.lastIndexOf('/') + 1) + view;
		final FacesContext fc = FacesContext.getCurrentInstance();
		try {
			return fc == null || fc.getExternalContext().getResource(view) != null ? view : NO_VIEW;
		} catch (final MalformedURLException e) {
			return NO_VIEW;
		}
	}

	public List<Column> columns(final TelbetixUIComponent c) {
		if (c instanceof TelbetixDataComponent && ((TelbetixDataComponent) c).getData() != null) {
			final List<Column> l = ((TelbetixDataComponent) c).getVisibleColumnsFromComp();
			return l == null ? Collections.emptyList() : l;
		}
		return Collections.emptyList();
	}

	public List<Row> rows(final TelbetixUIComponent c) {
		if (c instanceof TelbetixDataComponent && ((TelbetixDataComponent) c).getData() != null) {
			final List<Row> l = ((TelbetixDataComponent) c).getData().getRows();
			return l == null ? Collections.emptyList() : l;
		}
		return Collections.emptyList();
	}

	/** The text of the cell: the object's description when it has one, else its code. */
	public String cell(final Row row, final Column col) {
		final Cell cell = row == null || col == null ? null : row.get(col.getCode());
		final TelbetixObject o = cell == null ? null : cell.getTelbetixObject();
		if (o == null) {
			return "";
		}
		return o.getTesto() != null && !o.getTesto().trim().isEmpty() ? o.getTesto() : o.getCodice();
	}

	public boolean isSelected(final TelbetixUIComponent c, final Row row) {
		if (c instanceof Matrix) {
			return ((Matrix) c).getSelectedRow() != null && ((Matrix) c).getSelectedRow().equals(row.toTelbetixObjectMap());
		}
		return c instanceof TelbetixDataComponent && ((TelbetixDataComponent) c).getSelectedRows() != null
				&& ((TelbetixDataComponent) c).getSelectedRows().contains(row);
	}

	/** The nodes of the tree below its root, depth first. */
	public List<NodeItem> nodes(final TelbetixUIComponent c) {
		final List<NodeItem> l = new ArrayList<>();
		if (c instanceof Tree && ((Tree) c).getRoot() != null) {
			add(l, ((Tree) c).getRoot(), 0);
		}
		return l;
	}

	private static void add(final List<NodeItem> l, final TelbetixTreeNode n, final int depth) {
		for (final TelbetixTreeNode child : n.getChildren()) {
			l.add(new NodeItem(child, depth));
			add(l, child, depth + 1);
		}
	}
}
