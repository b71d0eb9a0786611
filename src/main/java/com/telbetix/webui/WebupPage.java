package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.comp.flt.dao.FltDAOTelbetix;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.comp.pln.dao.PlannerDAOTelbetix;
import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.data.ComponentManager;
import com.telbetix.event.MessageEvent;
import com.telbetix.filter.TelbetixObjectFilter;
import com.telbetix.fun.FunBuilder;
import com.telbetix.gui.BackEvent;
import com.telbetix.gui.ExitEvent;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.webui.badge.BadgeHelper;
import com.telbetix.webui.pgb.ProgressBarHelper;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.atm.ActivityTimeline;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.flt.Flt;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Badge;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.pln.Planner;
import it.zenviro.comp.tree.Tree;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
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

	@Inject
	private Event<PaginatorRequestEvent<Matrix>> pageEvent;

	/** The DAOs of the page actions, looked up when an action needs them. */
	@Inject
	private Instance<TreeDAO> treeDAO;

	@Inject
	private Instance<PlannerDAOTelbetix> plannerDAO;

	@Inject
	private Instance<FltDAOTelbetix> fltDAO;

	@Inject
	private SelectedRows selectedRows;

	@Inject
	private TelbetixObjectFormatter formatter;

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

	/** A step of a box or panel layout as the view draws it: a section opens, a field, a section closes. */
	public static final class LayoutItem {
		private final String open;
		private final BoxObject field;

		LayoutItem(final String open, final BoxObject field) {
			this.open = open;
			this.field = field;
		}

		/** The class of the section that opens here ("hor" or "ver"), else null. */
		public String getOpen() {
			return open;
		}

		public boolean isClose() {
			return open == null && field == null;
		}

		public BoxObject getField() {
			return field;
		}
	}

	/** Opening the page: to the login when not logged in, else the FUN asked for or the start screen. */
	public String open() {
		if (!login.isLoggedIn()) {
			return LoginBean.LOGIN_PAGE;
		}
		final FacesContext fc = FacesContext.getCurrentInstance();
		// Outside a faces request there is no context and so no parameter.
		final String fun = fc == null ? null : fc.getExternalContext().getRequestParameterMap().get(FUN_PARAMETER);
		// A FUN in the request always wins. Otherwise the start screen opens only when the hub
		// shows nothing, so coming back to the page after a redirect keeps the current component.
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

	/** The row of the matrix (or other data component) is selected: its dynamisms run. The index is that of the rows drawn. */
	public String selectRow(final String key, final int index) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		final List<Row> rows = drawnRows(c);
		// The index counts the rows as drawn (filtered, sorted, the current page), so it must be
		// resolved against the same list the view iterates. An unknown key gives no rows, and then
		// nothing happens.
		if (index >= 0 && index < rows.size()) {
			select(c, rows.get(index));
		}
		return LoginBean.WEBUP_PAGE;
	}

	/**
	 * The row becomes the component's selection and its dynamisms run with the row's cells. A box with
	 * MultiSelect adds the row to its selection, or drops it when it was selected (then nothing runs).
	 */
	private void select(final TelbetixUIComponent c, final Row row) {
		// Callers pass only data components here; anything else fails this cast.
		final TelbetixDataComponent dc = (TelbetixDataComponent) c;
		if (c instanceof Box && ((Box) c).isMultiSelect()) {
			// Removal goes by equals. A row dropped from a multi-select box clears the recorded
			// selection, and no dynamism runs.
			if (dc.getSelectedRows().remove(row)) {
				selectedRows.put(c.getKey(), null);
				return;
			}
			dc.getSelectedRows().add(row);
		} else {
			dc.setSelectedRows(new ArrayList<>(Collections.singletonList(row)));
		}
		selectedRows.put(c.getKey(), row);
		if (c instanceof Matrix) {
			((Matrix) c).setSelectedRow(row.toTelbetixObjectMap());
		}
		final String rowObject = dc.getData().getRowObject();
		guard(() -> fireDynamisms(c, d -> {
			d.implicitVariables(row).implicitPopupVariables(row);
			// K1 becomes the code of the row object's cell when the data names a row object column
			// and the row has an object there.
			if (rowObject != null && !rowObject.isEmpty() && row.get(rowObject) != null
					&& row.get(rowObject).getTelbetixObject() != null) {
				d.getImplicitVariables().put("K1", row.get(rowObject).getTelbetixObject().getCodice());
			}
		}));
	}

	/** The node of the tree is selected: its dynamisms run with the node's object as T1/P1/K1. */
	public String selectNode(final String key, final int index) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		final List<NodeItem> nodes = nodes(c);
		if (index >= 0 && index < nodes.size()) {
			// Only a tree has nodes, so the cast below is reached for trees alone.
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
		// Insertion order runs the default event first, and the set keeps "click" from running
		// twice when it is also the default event.
		final Set<String> events = new LinkedHashSet<>();
		// A missing default event becomes "", which is looked up like any other event name.
		events.add(c.getDefaultEvent() == null ? "" : c.getDefaultEvent().toLowerCase());
		events.add("click");
		for (final String event : events) {
			for (final Dynamism template : c.getDynamisms(event)) {
				// Each run works on a copy, so the component's template dynamism keeps no
				// variables of this row.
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
		PageMessages.run(messageEvent, LOGGER, "Page action", step);
	}

	/** The messages to show, taken from the hub once per request. */
	public List<TelbeTixMessage> getMessages() {
		if (messages == null) {
			// Cached for the request, so every part of the render sees the same list and the hub
			// is asked only once.
			messages = webup.takeMessages();
		}
		return messages;
	}

	/** The view of the component's type, or {@link #NO_VIEW} when the application has none. */
	public String viewOf(final TelbetixUIComponent c) {
		if (c instanceof BasicTelbetixUIComponent && ((BasicTelbetixUIComponent) c).isKetchupViewMode()) {
			return KetchupView.VIEW;
		}
		String view = c == null || c.getComponentType() == null ? null : c.getComponentType().getViewId();
		if (view == null) {
			return NO_VIEW;
		}
		// a relative view id (UNK: "unknownComponent.xhtml") is in the folder of the component views
		view = view.startsWith("/") ? view : NO_VIEW.substring(0, NO_VIEW.lastIndexOf('/') + 1) + view;
		// Without a faces context the view id is taken unchecked; otherwise a view the application
		// lacks falls back to NO_VIEW.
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

	/**
	 * The rows the matrix or box view draws: those its filters keep, in the order of its sort, the page
	 * it shows of them (a matrix RowsPerPage rows, a box with PageSize that many). All the rows for the
	 * other types and the Ketchup view.
	 */
	public List<Row> drawnRows(final TelbetixUIComponent c) {
		// Here && binds before ||. All rows are returned for the Ketchup view and for any type
		// that is neither a matrix nor a box.
		if (c instanceof BasicTelbetixUIComponent && ((BasicTelbetixUIComponent) c).isKetchupViewMode()
				|| !(c instanceof Matrix) && !(c instanceof Box)) {
			return rows(c);
		}
		final List<Row> l = keptRows(c);
		final int size = pageSize(c);
		if (size <= 0) {
			return l;
		}
		// The page is clamped into 1..pages. With 120 kept rows at 50 per page there are 3 pages:
		// page 5 shows rows 100 to 119, and page 0 shows rows 0 to 49. No rows gives subList(0,
		// 0).
		final int from = (Math.max(1, Math.min(pageOf(c), pages(c, l.size()))) - 1) * size;
		return l.subList(from, Math.min(l.size(), from + size));
	}

	/** The rows of the matrix or box that its filters keep, in the order of its sort. */
	private List<Row> keptRows(final TelbetixUIComponent c) {
		return c instanceof Matrix ? matrixRows((Matrix) c) : boxRows((Box) c);
	}

	/** The rows of the matrix that its filters keep (group header and footer rows stay), sorted as it asks. */
	private List<Row> matrixRows(final Matrix m) {
		final List<Row> l = new ArrayList<>();
		for (final Row r : rows(m)) {
			if (r.isHeaderRow() || r.isFooterRow() || !m.hasFilters() || kept(m, r)) {
				l.add(r);
			}
		}
		if (m.isEnableSort() && m.isColumnsSortActive() && m.getColumnSortValue() != null) {
			// A neutral start lets each sort column be chained in the map's key order. Ties keep
			// the back end's order, since List.sort is stable.
			Comparator<Row> order = (a, b) -> 0;
			for (final String code : m.getColumnSortValue().keySet()) {
				final Comparator<Row> by = (a, b) -> {
					final TelbetixObject x = object(a, code);
					final TelbetixObject y = object(b, code);
					// A missing object sorts first ascending and last descending, because
					// reversing the comparator also reverses the null rule.
					return x == null || y == null ? Boolean.compare(x != null, y != null) : m.handleSort(x, y);
				};
				order = order.thenComparing(m.columnSortDescend(code) ? by.reversed() : by);
			}
			l.sort(order);
		}
		return l;
	}

	/** The row matches the filter of each column and, where the setup asks for one, the global filter in a cell. */
	private boolean kept(final Matrix m, final Row r) {
		// With no global filter this starts true; with one, some non-null cell must match it.
		boolean global = !m.isGlobalFilter();
		for (final Column col : columns(m)) {
			final TelbetixObject o = object(r, col.getCode());
			// A failing column filter drops the row at once.
			if (!m.handleFilter(o, col.getColumnFilterValue(), locale())) {
				return false;
			}
			global = global || o != null && m.handleFilter(o, m.getColumnFilterValue(), locale());
		}
		return global;
	}

	/** The rows of the box its global filter keeps (a cell matches), sorted by its SortBy (COL or COL,D). */
	private List<Row> boxRows(final Box b) {
		// A copy, so the filter and the sort leave the component's own rows untouched.
		final List<Row> l = new ArrayList<>(rows(b));
		final String filter = b.isShowGlobalFilter() ? b.getGlobalFilter() : null;
		if (filter != null && !filter.trim().isEmpty()) {
			final TelbetixObjectFilter f = new TelbetixObjectFilter(filter);
			l.removeIf(r -> r.values().stream().noneMatch(cell -> cell != null && cell.getTelbetixObject() != null
					&& f.match(cell.getTelbetixObject(), locale())));
		}
		if (b.isEnableSort() && !b.getSortBy().isEmpty()) {
			// Only the part before the first "|" is used: "PRICE,D|NAME" sorts by PRICE
			// descending, and "PRICE" sorts ascending. Missing objects sort first.
			final String[] sort = b.getSortBy().split("\\|")[0].split(",");
			final Comparator<Row> by = Comparator.comparing((final Row r) -> object(r, sort[0]),
					Comparator.nullsFirst(Comparator.naturalOrder()));
			l.sort(sort.length > 1 && "D".equals(sort[1].trim()) ? by.reversed() : by);
		}
		// The box keeps the list it shows.
		b.setFilteredRows(l);
		return l;
	}

	/** The rows of a page: a matrix its RowsPerPage (50 when not set), a box with PageSize that many; 0 when not paged. */
	private static int pageSize(final TelbetixUIComponent c) {
		if (c instanceof Matrix) {
			return ((Matrix) c).getRowsPerPage();
		}
		final Box b = (Box) c;
		// Without the paginator the box is not paged; a positive RowsPerPage wins over PageSize.
		return !b.isPaginator() ? 0 : b.getRowsPerPage() > 0 ? b.getRowsPerPage() : b.getPageSize();
	}

	/** The page (from 1) the matrix or box shows. */
	public int pageOf(final TelbetixUIComponent c) {
		return c instanceof Box ? ((Box) c).getPageSelected() : selectedRows.page(c.getKey());
	}

	private static int pages(final TelbetixUIComponent c, final int rows) {
		final int size = pageSize(c);
		// Ceiling division: 120 rows at 50 per page gives 3 pages, and 100 gives 2. No rows still
		// gives 1 page.
		return size <= 0 ? 1 : Math.max(1, (rows + size - 1) / size);
	}

	/** The numbers of the pages of the matrix or box view; none when its rows fit in one. */
	public List<Integer> pageNumbers(final TelbetixUIComponent c) {
		final List<Integer> l = new ArrayList<>();
		// Other types count as one page, so they get an empty list.
		final int n = c instanceof Matrix || c instanceof Box ? pages(c, keptRows(c).size()) : 1;
		for (int i = 1; n > 1 && i <= n; i++) {
			l.add(i);
		}
		return l;
	}

	/** The matrix or box shows the page (from 1); after a filter or a sort, the first. */
	public String toPage(final String key, final int page) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		// The page is stored as given; drawnRows clamps it when drawing.
		if (c instanceof Box) {
			((Box) c).setPageSelected(page);
		} else if (c instanceof Matrix) {
			selectedRows.page(key, page);
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** A click on a column header: the matrix is sorted by it, a second click the other way; its first page is shown. */
	public String sortBy(final String key, final String code) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		if (c instanceof Matrix && ((Matrix) c).isEnableSort() && ((Matrix) c).getColumnSortValue() != null) {
			final Matrix m = (Matrix) c;
			// Descending applies only on a click on the column already sorted ascending; a new
			// column, or the next click, starts ascending again.
			final boolean descend = m.isColumnsSortActive() && m.getColumnHasSort(code) && !m.columnSortDescend(code);
			// Earlier sort columns are dropped, so the matrix is sorted by one column at a time.
			m.getColumnSortValue().clear();
			m.getColumnSortValue().put(code, descend);
			m.setColumnsSortActive(true);
			// Back to the first page, since the rows moved.
			selectedRows.page(key, 1);
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The filter fields of the matrix are shown or hidden; hidden, they keep no row out. */
	public String toggleFilters(final String key) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		if (c instanceof Matrix) {
			((Matrix) c).changeColumnsFilterState();
			// Back to the first page, since the kept rows change.
			selectedRows.page(key, 1);
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The totals row of the matrix is shown or hidden. */
	public String toggleTotals(final String key) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		if (c instanceof Matrix) {
			((Matrix) c).changeColumnsTotalsState();
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** Whether the matrix shows its totals row: DftTotal asks for a sum, count or average and the totals are on. */
	public boolean hasTotals(final TelbetixUIComponent c) {
		final Matrix m = c instanceof Matrix ? (Matrix) c : null;
		return m != null && m.hasDftTotal() && m.isColumnsTotalsActive()
				&& (m.isAtLeastOneColumnHasTotal() || m.isAtLeastOneColumnHasCount() || m.isAtLeastOneColumnHasAverage());
	}

	/** The total of the column in the totals row, as the matrix formats the column; "" for a column without one. */
	public String total(final TelbetixUIComponent c, final Column col) {
		final Matrix m = (Matrix) c;
		final String code = col.getCode();
		final TelbetixObject o = m.getColumnHasTotal(code) || m.getColumnHasCount(code) || m.getColumnHasAverage(code)
				? m.footerColumnValue(code) : null;
		final String s = o == null ? null : formatter.formatObjCell(col, o, webup.getLocale());
		return s == null ? "" : s;
	}

	/** The orders a box can be sorted in: by each of its columns, up and down. */
	public List<SelectItem> sortItems(final TelbetixUIComponent c) {
		final List<SelectItem> l = new ArrayList<>();
		// The empty item stands for no sort.
		l.add(new SelectItem("", ""));
		for (final Column col : columns(c)) {
			l.add(new SelectItem(col.getCode(), col.getText() + " \u25B2"));
			// The values follow the SortBy form boxRows reads: "COL" for ascending, "COL,D" for
			// descending.
			l.add(new SelectItem(col.getCode() + ",D", col.getText() + " \u25BC"));
		}
		return l;
	}

	/** The user's locale, else the JVM's. */
	private Locale locale() {
		return webup.getLocale() == null ? Locale.getDefault() : webup.getLocale();
	}

	private static TelbetixObject object(final Row row, final String code) {
		final Cell cell = row == null || code == null ? null : row.get(code);
		return cell == null ? null : cell.getTelbetixObject();
	}

	/** The text of the cell: the object's description when it has one, else its code (an image: its name). */
	public String cell(final Row row, final Column col) {
		final String code = col == null ? null : col.getCode();
		final TelbetixObject o = object(row, code);
		return o != null && o.isImage() ? Matrix.getCellImageName(o) : value(row, code);
	}

	public boolean isSelected(final TelbetixUIComponent c, final Row row) {
		if (c instanceof Matrix) {
			// A matrix keeps its selection as an object map, compared by equals.
			return ((Matrix) c).getSelectedRow() != null && ((Matrix) c).getSelectedRow().equals(row.toTelbetixObjectMap());
		}
		// Either the row recorded for the session (the same object) or one found in the
		// component's own selection list.
		return c instanceof TelbetixDataComponent && (selectedRows.isSelected(c.getKey(), row)
				|| ((TelbetixDataComponent) c).getSelectedRows() != null && ((TelbetixDataComponent) c).getSelectedRows().contains(row));
	}

	/** The nodes of the tree below its root, depth first. */
	public List<NodeItem> nodes(final TelbetixUIComponent c) {
		return nodesBelow(c instanceof Tree ? ((Tree) c).getRoot() : null);
	}

	/** The nodes below the root, depth first; none without a root. */
	static List<NodeItem> nodesBelow(final TelbetixTreeNode root) {
		final List<NodeItem> l = new ArrayList<>();
		if (root != null) {
			// The root itself is not listed; its children have depth 0.
			add(l, root, 0);
		}
		return l;
	}

	private static void add(final List<NodeItem> l, final TelbetixTreeNode n, final int depth) {
		for (final TelbetixTreeNode child : n.getChildren()) {
			l.add(new NodeItem(child, depth));
			add(l, child, depth + 1);
		}
	}

	/** The text of the row's cell of the column code (description, else code); "" when none. */
	public String value(final Row row, final String code) {
		final TelbetixObject o = object(row, code);
		if (o == null) {
			return "";
		}
		// A blank description falls back to the code.
		return o.getTesto() != null && !o.getTesto().trim().isEmpty() ? o.getTesto() : o.getCodice();
	}

	/** The cell of the column code as the matrix shows it (a date or a number formatted), "" when none. */
	public String formatted(final TelbetixUIComponent c, final Row row, final String code) {
		final Cell cell = row == null || code == null ? null : row.get(code);
		final Column col = c instanceof TelbetixDataComponent && ((TelbetixDataComponent) c).getData() != null
				? ((TelbetixDataComponent) c).getData().getColumnByName(code) : null;
		final String s = cell == null ? null : formatter.formatObjCell(col, cell.getTelbetixObject(), webup.getLocale());
		return s == null ? "" : s;
	}

	/** The rows in the order of the codes of the column (dates are yyyyMMdd, times HHmmss). */
	public List<Row> rowsBy(final TelbetixUIComponent c, final String code) {
		final List<Row> l = new ArrayList<>(rows(c));
		if (code != null && !code.isEmpty()) {
			l.sort(Comparator.comparing((final Row r) -> {
				final TelbetixObject o = object(r, code);
				// Codes compare as strings, which puts yyyyMMdd dates and HHmmss times in time
				// order. A missing code sorts first as "".
				return o == null || o.getCodice() == null ? "" : o.getCodice();
			}));
		}
		return l;
	}

	/** The caption of a group header row of a grouped matrix. */
	public String caption(final Row row) {
		return value(row, Row.GROUPING_ROW_COLUMN_CODE);
	}

	/** The CSS class of a matrix cell (icon, number, negative number, G-style, object). */
	public String cellClass(final TelbetixUIComponent c, final Row row, final Column col) {
		return c instanceof Matrix && row != null && !row.isHeaderRow() ? ((Matrix) c).getCellClass(row.toTelbetixObjectMap(), col) : "";
	}

	/** The badges a cell asks for: an image whose code carries B(..) after the image object. */
	public List<Badge> badges(final Row row, final Column col) {
		final Cell cell = row == null || col == null ? null : row.get(col.getCode());
		final TelbetixObject o = cell == null ? null : cell.getTelbetixObject();
		if (o == null || !o.objHasImageBadge()) {
			return Collections.emptyList();
		}
		// The code from its fourth ";"-separated part onward; the limit of 4 keeps any further ";"
		// inside that part.
		return BadgeHelper.extractBadges(o.getCodice().split(";", 4)[3]);
	}

	/** The badges of a text B(..)..., e.g. the badge column of a box. */
	public List<Badge> badgesOf(final String text) {
		return text == null || text.trim().isEmpty() ? Collections.<Badge> emptyList() : BadgeHelper.extractBadges(text);
	}

	/** The object of the cell when it is a progress bar (J4;PGB), else null. */
	public TelbetixObject bar(final Row row, final Column col) {
		final Cell cell = row == null || col == null ? null : row.get(col.getCode());
		final TelbetixObject o = cell == null ? null : cell.getTelbetixObject();
		// Here col is not null, as the cell was found through it.
		return o != null && o.isProgressBar() || o != null && "J4;PGB".equals(col.getCanonicalForm()) ? o : null;
	}

	public String barLabel(final TelbetixObject o) {
		return ProgressBarHelper.getLabel(o);
	}

	public String barColor(final TelbetixObject o) {
		final String color = ProgressBarHelper.getNormalizedColor(o);
		// A bar without a usable color is drawn silver.
		return color.isEmpty() ? "silver" : color;
	}

	/** The width of the bar: its value as percent, at most 100. */
	public String barWidth(final TelbetixObject o) {
		try {
			// A decimal comma is read as a point and the fraction is dropped: "45,7" gives 45%,
			// "130" gives 100% and "-5" gives 0%. An unreadable value gives 0%.
			return Math.max(0, Math.min(100, (int) Double.parseDouble(ProgressBarHelper.getValue(o).replace(',', '.')))) + "%";
		} catch (final RuntimeException e) {
			return "0%";
		}
	}

	/** The text a field of a box or panel layout shows for the row: its fixed text, else the cell. */
	public String boxValue(final Row row, final BoxObject o) {
		if (o == null) {
			return "";
		}
		final TelbetixObject fixed = o.getDefaultValue();
		if (fixed != null) {
			// A fixed value wins over the cell; an empty description falls back to its code.
			return fixed.getTesto() != null && !fixed.getTesto().isEmpty() ? fixed.getTesto() : fixed.getCodice();
		}
		return o.getColumn() == null ? value(row, o.getName()) : value(row, o.getColumn().getCode());
	}

	/** The tag and the weight columns of a tag cloud: its first text and first numeric column. */
	public String tagColumn(final TelbetixUIComponent c, final boolean weight) {
		for (final Column col : columns(c)) {
			// The first column whose number flag matches; null when none, and then every weight
			// reads 0.
			if (col.isNumber() == weight) {
				return col.getCode();
			}
		}
		return null;
	}

	/** The font size of a tag: 1em plus the tag's share of the highest weight. */
	public String tagSize(final TelbetixUIComponent c, final Row row) {
		final String code = tagColumn(c, true);
		double max = 0;
		for (final Row r : rows(c)) {
			max = Math.max(max, number(r, code));
		}
		// The ROOT locale keeps the decimal point CSS needs. With a highest weight of 200, a tag
		// of 50 gets 1 + 0.25 = "1.25em". With no positive weight every tag is "1em".
		return max <= 0 ? "1em" : String.format(java.util.Locale.ROOT, "%.2fem", 1 + number(row, code) / max);
	}

	private static double number(final Row row, final String code) {
		final Cell cell = row == null || code == null ? null : row.get(code);
		try {
			return cell == null || cell.getTelbetixObject() == null ? 0 : cell.getTelbetixObject().asNumber().doubleValue();
		} catch (final RuntimeException e) {
			// A cell that is not a number weighs 0.
			return 0;
		}
	}

	/** The next page of the matrix (its answer's NXT entry) is added to its rows. */
	public String nextPage(final String key) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		if (c instanceof Matrix && ((Matrix) c).hasNextButton()) {
			final PaginatorRequestEvent<Matrix> e = new PaginatorRequestEvent<>();
			e.setComp((Matrix) c);
			e.setFun(((Matrix) c).getUIPopup().getNextButton().getUserObject().getExec());
			guard(() -> pageEvent.fire(e));
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** A node whose children are loaded on demand (Leaf "Din") and not loaded yet. */
	public boolean isExpandable(final TelbetixTreeNode n) {
		return n != null && !n.isChildrenRetrieved() && n.getFun() != null && !n.getFun().isEmpty();
	}

	/** The node's children are loaded from its FUN. */
	public String expand(final String key, final int index) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		final List<NodeItem> nodes = nodes(c);
		if (index >= 0 && index < nodes.size()) {
			// The index counts the nodes as nodes() lists them, depth first.
			guard(() -> treeDAO.get().expand((Tree) c, nodes.get(index).getNode()));
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The event of the activity timeline is selected: its dynamisms run with its cells. */
	public String selectEvent(final String key, final int group, final int index) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		if (c instanceof ActivityTimeline && ((ActivityTimeline) c).getEventsGroups() != null
				&& group >= 0 && group < ((ActivityTimeline) c).getEventsGroups().size()) {
			final List<it.zenviro.comp.atm.Event> events = ((ActivityTimeline) c).getEventsGroups().get(group).getEvents();
			if (index >= 0 && index < events.size()) {
				// The event is handled like a selected row.
				select(c, events.get(index));
			}
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The task of the planner is selected: its dynamisms run and its phases are loaded. */
	public String selectTask(final String key, final int index) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		final List<Row> rows = rows(c);
		// Unlike selectRow, the index counts all the rows, not a page of them.
		if (c instanceof Planner && index >= 0 && index < rows.size()) {
			final Row row = rows.get(index);
			select(c, row);
			// Phases load in their own guard, so a failing load does not undo the selection
			// already made.
			guard(() -> plannerDAO.get().loadPhasesOfTask(taskRowId(row), (Planner) c));
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The phases loaded for the task row, or null. */
	public Matrix phases(final TelbetixUIComponent c, final Row row) {
		return c instanceof Planner ? ((Planner) c).getPhase(taskRowId(row)) : null;
	}

	/** The row id of a planner task: its ID cell as the planner and its DAO match it. */
	private static String taskRowId(final Row row) {
		return com.telbetix.ketchup.utils.KetchupUtils.rebaseCell(row.get("ID"), 1, 1);
	}

	/** The filter is reset: its applied filters and values are dropped. */
	public String resetFilter(final String key) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		if (c instanceof Flt) {
			guard(() -> fltDAO.get().reset((Flt) c));
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The attributes of the setup entry of the component's type, e.g. of a form's answer. */
	public List<java.util.Map.Entry<String, String>> attributes(final Setup setup, final TelbetixUIComponent c) {
		if (c == null || setup == null || c.getComponentType() == null) {
			return Collections.emptyList();
		}
		final java.util.Map<String, String> m = setup.getAttributes(c.getComponentType().getSetupKey());
		// A copy of the entries, in the map's own order.
		return m == null ? Collections.emptyList() : new ArrayList<>(m.entrySet());
	}

	/** The sections and fields of a layout, depth first; each section is closed after its children. */
	public List<LayoutItem> layout(final NodeLayout<? extends List<? extends BoxObject>> node) {
		final List<LayoutItem> l = new ArrayList<>();
		if (node != null) {
			addLayout(l, node);
		}
		return l;
	}

	private static <T extends List<? extends BoxObject>> void addLayout(final List<LayoutItem> l, final NodeLayout<T> n) {
		// Every opening item is matched by the closing item (no open, no field) that follows its
		// content and children.
		l.add(new LayoutItem(n.isHorizontal() ? "hor" : "ver", null));
		if (n.getContent() != null) {
			for (final BoxObject o : n.getContent()) {
				l.add(new LayoutItem(null, o));
			}
		}
		for (final NodeLayout<T> child : n.getChildren()) {
			addLayout(l, child);
		}
		l.add(new LayoutItem(null, null));
	}
}
