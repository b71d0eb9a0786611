package com.telbetix.webui;

import com.telbetix.comp.login.LoginBean;
import com.telbetix.comp.popup.dao.PopupDAO;
import com.telbetix.comp.spl.dao.SpotLightDAO;
import com.telbetix.data.ComponentManager;
import com.telbetix.event.MessageEvent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.ImageUtil;
import com.telbetix.webui.icons.IconController;
import com.telbetix.webui.icons.IconUtil;

import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.cdn.Countdown;
import it.zenviro.comp.iml.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.spl.SpotLight;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Page actions of the object components (organigram, path, countdown, label, buttons, images,
 * mind map, horizontal tree, fishbone, field, spotlight): their nodes as the views list them, the
 * image and icon of an object, and the clicks their model offers.
 */
@Named("objects")
@RequestScoped
public class ObjectsPage {

	private static final Logger LOGGER = LoggerFactory.getLogger(ObjectsPage.class);

	/** The request parameter holding the text of a spotlight search. */
	public static final String SEARCH_PARAMETER = "splText";

	@Inject
	private ComponentManager componentManager;

	@Inject
	private SpotLightDAO spotLightDAO;

	@Inject
	private PopupDAO popupDAO;

	@Inject
	private Event<Dynamism> dynamismEvent;

	@Inject
	private Event<MessageEvent> messageEvent;

	/** A layout section of a label as the view lists it: depth first, with its depth. */
	public static final class LayoutItem {
		private final NodeLayout<LinkedList<BoxObject>> section;
		private final int depth;

		LayoutItem(final NodeLayout<LinkedList<BoxObject>> section, final int depth) {
			this.section = section;
			this.depth = depth;
		}

		public NodeLayout<LinkedList<BoxObject>> getSection() {
			return section;
		}

		public int getDepth() {
			return depth;
		}
	}

	/** The component of the key (on the page or in its dialog), or null. */
	public TelbetixUIComponent component(final String key) {
		// A null key gives null without asking the manager.
		return key == null ? null : componentManager.getIdentifiableComponentByKey(key);
	}

	/** Loads the children of a node of a popup from its FUN (PopupDAO). */
	public void expand(final TelbetixTreeNode node) {
		guard(() -> popupDAO.expand(node));
	}

	/** The nodes below the root of a tree-node component, depth first. */
	public List<WebupPage.NodeItem> nodes(final TelbetixUIComponent c) {
		final List<WebupPage.NodeItem> l = new ArrayList<>();
		if (c instanceof TelbetixTreeNodeDataComponent && ((TelbetixTreeNodeDataComponent) c).getRoot() != null) {
			add(l, ((TelbetixTreeNodeDataComponent) c).getRoot(), 0);
		}
		return l;
	}

	/**
	 * The root itself is not listed; its children have depth 0. Every subtree is listed, unlike
	 * the popup, which shows only expanded nodes.
	 */
	private static void add(final List<WebupPage.NodeItem> l, final TelbetixTreeNode n, final int depth) {
		for (final TelbetixTreeNode child : n.getChildren()) {
			l.add(new WebupPage.NodeItem(child, depth));
			add(l, child, depth + 1);
		}
	}

	/** The node a countdown shows now: the one at its position among its nodes. */
	public TelbetixTreeNode current(final Countdown c) {
		final List<TelbetixTreeNode> l = c == null || c.getRoot() == null ? null : c.getNodes();
		// The position is clamped to the last node: with 5 nodes, position 7 shows index 4.
		return l == null || l.isEmpty() ? null : l.get(Math.min(c.getPosition(), l.size() - 1));
	}

	/** Whether the countdown moves on after the current node: always when it loops, else up to its last node. */
	public boolean isRunning(final Countdown c) {
		// A negative times loops for ever; otherwise times 3 runs at positions 0 and 1 and stops
		// at 2.
		return c != null && c.getRoot() != null && (c.getTimes() < 0 || c.getPosition() < c.getTimes() - 1);
	}

	/** The time of the countdown ran out: it moves to its next node. */
	public String next(final String key) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		if (c instanceof Countdown) {
			((Countdown) c).updatePosition();
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The sections of the label's default layout, depth first; empty without a layout. */
	public List<LayoutItem> sections(final Label l) {
		final List<LayoutItem> items = new ArrayList<>();
		if (l != null && l.getLayouts() != null && l.getDefaultLayout() != null) {
			addSection(items, l.getDefaultLayout(), 0);
		}
		return items;
	}

	/**
	 * Unlike nodes, the root section is listed too, at depth 0.
	 */
	private static void addSection(final List<LayoutItem> items, final NodeLayout<LinkedList<BoxObject>> n, final int depth) {
		items.add(new LayoutItem(n, depth));
		n.getChildren().forEach(child -> addSection(items, child, depth + 1));
	}

	/**
	 * The text of a box of the label's layout: its fixed value, else the object of the label's
	 * data (one row, a column per named object) that the box names.
	 */
	public String boxText(final Label l, final BoxObject b) {
		TelbetixObject o = b == null ? null : b.getDefaultValue();
		// Only the first row of the label's data is read.
		if (o == null && b != null && l != null && l.getData() != null && !l.getData().getRows().isEmpty()) {
			o = cellObject(l.getData().getRows().get(0), l.getData().getColumnByName(b.getName()));
		}
		return l == null || o == null ? "" : l.getTesto(o);
	}

	/** The buttons of the list with the buttons of their groups, depth first. */
	public List<Button> buttons(final ButtonList b) {
		final List<Button> l = new ArrayList<>();
		if (b != null && b.getButtons() != null) {
			addButtons(l, b.getButtons());
		}
		return l;
	}

	/**
	 * Each button comes before the buttons of its group; press counts indices in this order.
	 */
	private static void addButtons(final List<Button> l, final List<Button> buttons) {
		for (final Button b : buttons) {
			l.add(b);
			if (b.getChildren() != null) {
				addButtons(l, b.getChildren());
			}
		}
	}

	/**
	 * The button is pressed: the click dynamisms of its list run with the button's object as
	 * T1/P1/K1; a list without them runs the button's exec FUN.
	 */
	public String press(final String key, final int index) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		// A component that is no ButtonList gives no buttons, so any index is ignored and c is
		// never dereferenced.
		final List<Button> l = c instanceof ButtonList ? buttons((ButtonList) c) : new ArrayList<>();
		if (index >= 0 && index < l.size()) {
			final Button b = l.get(index);
			// The list's click dynamisms decide, not the button: with any of them the exec FUN is
			// not run.
			if (c.getDynamisms("click").isEmpty()) {
				launch(c, b.getExec(), b.getTelbetixObject());
			} else {
				click(c, b.getTelbetixObject());
			}
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** A node of the component is clicked: its click dynamisms run with the node's object as T1/P1/K1. */
	public String clickNode(final String key, final int index) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		final List<WebupPage.NodeItem> l = nodes(c);
		if (index >= 0 && index < l.size()) {
			// The index counts in the order of nodes().
			click(c, l.get(index).getNode().getUserObject());
		}
		return LoginBean.WEBUP_PAGE;
	}

	private void click(final TelbetixUIComponent c, final TelbetixObject o) {
		for (final Dynamism template : c.getDynamisms("click")) {
			// A copy, so the stored click dynamism keeps neither this component nor this object's
			// variables.
			final Dynamism d = new Dynamism(template);
			d.setComponent(c);
			objectVariables(d, o);
			// Each dynamism is guarded on its own: a failing one does not stop the rest.
			guard(() -> dynamismEvent.fire(d));
		}
	}

	/** Runs the FUN from the component, with the object as T1/P1/K1 (a dynamism without targets). */
	public void launch(final TelbetixUIComponent c, final String fun, final TelbetixObject o) {
		// A missing component or a blank FUN runs nothing and shows no message.
		if (c != null && fun != null && !fun.trim().isEmpty()) {
			final Dynamism d = new Dynamism(c).exec(fun.trim());
			objectVariables(d, o);
			guard(() -> dynamismEvent.fire(d));
		}
	}

	private static void objectVariables(final Dynamism d, final TelbetixObject o) {
		if (o != null) {
			// Null parts become "", so an object always sets all three variables; a null object
			// sets none.
			d.getImplicitVariables().put("T1", o.getTipo() == null ? "" : o.getTipo());
			d.getImplicitVariables().put("P1", o.getParametro() == null ? "" : o.getParametro());
			d.getImplicitVariables().put("K1", o.getCodice() == null ? "" : o.getCodice());
		}
	}

	/**
	 * The spotlight's search: its FUN with the text as INPUT runs, and the exec FUN of the first
	 * result is opened.
	 */
	public String search(final String key) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		final FacesContext fc = FacesContext.getCurrentInstance();
		final String text = fc == null ? null : fc.getExternalContext().getRequestParameterMap().get(SEARCH_PARAMETER);
		if (c instanceof SpotLight && text != null && !text.trim().isEmpty()) {
			((SpotLight) c).setSearchValue(text.trim());
			final FUN f = new FUNParser().parse(c.getFun());
			f.setInput(text.trim());
			guard(() -> {
				// The FUN with its INPUT is evaluated against the component before the spotlight
				// DAO runs it.
				final String exec = spotLightDAO.execute(c.evaluateExpression(f.toString()));
				if (exec == null) {
					PageMessages.fire(messageEvent, TelbeTixMessage.Gravity.INFO, "Nothing found for " + text.trim());
				} else {
					// No object: T1/P1/K1 are not set.
					launch(c, exec, null);
				}
			});
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** An image of the list is clicked: its exec FUN runs with its object as T1/P1/K1. */
	public String openImage(final String key, final int index) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		final List<Image> l = c instanceof ImageList ? ((ImageList) c).getImages() : null;
		if (l != null && index >= 0 && index < l.size()) {
			launch(c, l.get(index).getExec(), l.get(index).getTelbetixObject());
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The component loaded into a dynamic slot, as a list of none (an empty slot: its placeholder) or one. */
	public List<TelbetixUIComponent> delegates(final TelbetixUIComponent dyn) {
		// The delegate counts only while it points back to this slot as its delegator; otherwise
		// the slot is empty.
		return dyn == null || dyn.getDelegate() == null || dyn.getDelegate().getDelegator() != dyn ? Collections.emptyList() : Collections.singletonList(dyn.getDelegate());
	}

	/** The text of the cell of the column col in the row (e.g. a node's row), or "". */
	public String value(final Row row, final String col) {
		final Cell cell = row == null || col == null ? null : row.get(col);
		return cell == null ? "" : text(cell.getTelbetixObject());
	}

	/** The object of the cell of the row, or null. */
	public TelbetixObject cellObject(final Row row, final Column col) {
		final Cell cell = row == null || col == null ? null : row.get(col.getCode());
		return cell == null ? null : cell.getTelbetixObject();
	}

	/**
	 * The object whose popup a matrix cell offers: for an image cell the object its code names
	 * (t;p;c before its badges), else the cell's own; null when it has no class of its own (no
	 * class, a number, a graphic J4 cell, an empty code).
	 */
	public TelbetixObject menuObject(final Row row, final Column col) {
		TelbetixObject o = cellObject(row, col);
		if (o != null && o.hasImage()) {
			// An image cell is replaced by the object its image name gives.
			o = new TelbetixObject(Matrix.getCellImageName(o));
		}
		// A graphic J4 cell, text, a number or an empty object offers no popup.
		return o == null || o.isEmpty() || o.isText() || o.isNumber() || "J4".equals(o.getTipo()) ? null : o;
	}

	/** The text of an object: its description, else its code. */
	public String text(final TelbetixObject o) {
		if (o == null) {
			return "";
		}
		// A blank description falls back to the code, which may itself be null.
		return o.getTesto() != null && !o.getTesto().trim().isEmpty() ? o.getTesto() : o.getCodice();
	}

	/** The URL of the object's image (ImageUtil), under this application. */
	public String imageUrl(final TelbetixObject o) {
		return o == null ? null : ImageUtil.calculateImageUrl(o, contextPath());
	}

	/** The URL of the object's icon image (ImageUtil), under this application. */
	public String iconUrl(final TelbetixObject o) {
		return o == null ? null : ImageUtil.calculateIconUrl(o, contextPath());
	}

	/** The icon style class of the object (IconController): web icon, fixed icon or the generic one. */
	public String icon(final TelbetixObject o) {
		return IconController.getIconStyleClass(o);
	}

	/** The icon style class of an object written in its canonical form t;p;c. */
	public String iconOf(final String canonicalForm) {
		return canonicalForm == null || canonicalForm.trim().isEmpty() ? "" : IconController.getIconStyleClassFromCanonicalForm(canonicalForm.trim());
	}

	/** The stylesheets the icon classes need, under this application. */
	public String[] getIconStylesheets() {
		return IconUtil.getIconStylesheets(contextPath());
	}

	private static String contextPath() {
		final FacesContext fc = FacesContext.getCurrentInstance();
		return fc == null ? "" : fc.getExternalContext().getRequestContextPath();
	}

	/** Runs the step; a failure reaches the user as a message of the page. */
	void guard(final Runnable step) {
		PageMessages.run(messageEvent, LOGGER, "Page action", step);
	}
}
