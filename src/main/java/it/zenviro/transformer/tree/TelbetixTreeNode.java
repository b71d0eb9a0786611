package it.zenviro.transformer.tree;

import com.telbetix.service.GatewayFunRequest;

import it.zenviro.comp.matrix.ExtraColumn;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a tree answer: its user object is the object of an {@code <Oggetto>} element, its
 * children the nested ones. The root has no object; it holds the columns of the tree (when the
 * answer has a Griglia) and the common sections of the answer. The cells of a node are the values
 * of its object's Fld, split on "|" in column order.
 */
public class TelbetixTreeNode extends DefaultMutableTreeNode implements TelbetixDataStructure {

	private static final long serialVersionUID = 1L;

	/** Leaf value of a node whose children are loaded by running its Exec FUN. */
	public static final String DYNAMIC_LEAF = "Din";

	private String fun;
	private boolean childrenRetrieved;
	private boolean cacheChildren = true;
	/**
	 * Children start hidden, so a node is not expanded until setHidingChildren(false) is called.
	 */
	private boolean hidingChildren = true;
	private String text;
	private GatewayFunRequest gatewayFunRequest;
	private Row row;
	private final Map<String, Column> columnsMap = new LinkedHashMap<>();
	private List<Column> visibleColumns;
	private List<ExtraColumn> extraColumns = new ArrayList<>();
	private Setup setup;
	private TelbetixVariables variables;
	private List<TelbeTixMessage> messages = new ArrayList<>();
	private UIPopup uiPopup;
	private List<Action> actions = new ArrayList<>();
	private String debugInfo;
	/**
	 * Not serialized: after deserialization the field is null and scriptEngine() creates a new
	 * engine.
	 */
	private transient ScriptEngine scriptEngine;

	/**
	 * A node without an object (a root) whose childrenRetrieved starts false.
	 */
	public TelbetixTreeNode() {
	}

	/** A node of the object; a dynamic one (Leaf "Din") loads its children from its Exec. */
	public TelbetixTreeNode(TelbetixObject object) {
		super(object);
		// Leaf is compared ignoring case. A "Din" node without Exec is treated as already having
		// all its children.
		if (null != object && DYNAMIC_LEAF.equalsIgnoreCase(object.getLeaf()) && null != object.getExec()) {
			fun = object.getExec();
		} else {
			// Non-dynamic nodes have no FUN and are complete as soon as they are built.
			childrenRetrieved = true;
		}
	}

	@Override
	public TelbetixObject getUserObject() {
		return (TelbetixObject) super.getUserObject();
	}

	@Override
	public TelbetixTreeNode getParent() {
		return (TelbetixTreeNode) super.getParent();
	}

	private TelbetixTreeNode top() {
		// The cast holds only while every ancestor is a TelbetixTreeNode. All column state lives
		// on this root node.
		return (TelbetixTreeNode) getRoot();
	}

	/** The children, as a list (a copy: add and remove through the node). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<TelbetixTreeNode> getChildren() {
		// Returns a fresh list, so the caller can add or remove children through the node while
		// iterating this one.
		return null == children ? new ArrayList<>() : new ArrayList<>((List) children);
	}

	/** The FUN that gives the children of the node. */
	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public void setFunFromString(String fun) {
		setFun(fun);
	}

	public void setChildrenAsFun(String fun) {
		setFun(fun);
		// Marked not retrieved so that the children are loaded from the new FUN.
		setChildrenRetrieved(false);
	}

	public boolean isChildrenRetrieved() {
		return childrenRetrieved;
	}

	public void setChildrenRetrieved(boolean childrenRetrieved) {
		this.childrenRetrieved = childrenRetrieved;
	}

	public boolean isCacheChildren() {
		return cacheChildren;
	}

	public void setCacheChildren(boolean cacheChildren) {
		this.cacheChildren = cacheChildren;
	}

	public void setHidingChildren(boolean hidingChildren) {
		this.hidingChildren = hidingChildren;
	}

	/** A node shows its children when it does not hide them and has some. */
	public boolean isExpanded() {
		return !hidingChildren && getChildCount() > 0;
	}

	/** The text shown: the one prepared, else the object's text, else its code. */
	public String getText() {
		if (null != text) {
			return text;
		}
		TelbetixObject so = getUserObject();
		// A blank Testo counts as missing, and the code is shown instead. The root gives "".
		return null == so ? "" : null != so.getTesto() && !so.getTesto().trim().isEmpty() ? so.getTesto() : so.getCodice();
	}

	public String getTesto() {
		return getText();
	}

	/** The code of the node's object, null for the root. */
	public String getCodice() {
		return null == getUserObject() ? null : getUserObject().getCodice();
	}

	/** Sets the text shown from a (resolved) text, or the code when the text is blank. */
	public void prepareText(String testo, String codice) {
		// A text set here overrides the object's. If both testo and codice are blank or null, text
		// can be null, and getText then falls back to the object.
		text = null != testo && !testo.trim().isEmpty() ? testo : codice;
	}

	public GatewayFunRequest getGatewayFunRequest() {
		return gatewayFunRequest;
	}

	public void setGatewayFunRequest(GatewayFunRequest gatewayFunRequest) {
		this.gatewayFunRequest = gatewayFunRequest;
	}

	/** The cells of the node: its object's Fld values by column code, then extra columns put in. */
	public Row getRow() {
		// The row is built once and cached. Columns added later, for example by initColumnsMap,
		// are missing from rows already built.
		if (null == row) {
			row = new Row();
			TelbetixObject so = getUserObject();
			if (null != so) {
				// The limit -1 keeps trailing empty values: "A||" gives three values. Columns
				// beyond the values get "".
				String[] values = null == so.getFld() ? new String[0] : so.getFld().split("\\|", -1);
				int i = 0;
				// The root's columns in insertion order: the i-th value goes to the i-th column,
				// including extra columns once they have been added.
				for (Column c : top().columnsMap.values()) {
					TelbetixObject cell = c.getColumnObject();
					cell.setCodice(i < values.length ? values[i] : "");
					row.putTelbetixObject(c.getCode(), cell);
					i++;
				}
			}
		}
		return row;
	}

	/** The rows of every node below this one, depth first. */
	public List<Row> getRows() {
		List<Row> rows = new ArrayList<>();
		// Pre-order: each child's row comes before the rows of its descendants. The node's own row
		// is not included.
		for (TelbetixTreeNode c : getChildren()) {
			rows.add(c.getRow());
			rows.addAll(c.getRows());
		}
		return rows;
	}

	public Collection<Column> getColumns() {
		// Every node returns the root's columns, so all nodes of a tree share one column set.
		return top().columnsMap.values();
	}

	public Map<String, Column> getColumnsMap() {
		return top().columnsMap;
	}

	public Column getColumnByName(String code) {
		return getColumnsMap().get(code);
	}

	/** Adds the extra columns to the columns of the tree, under their calculated codes. */
	public void initColumnsMap() {
		for (ExtraColumn ec : getExtraColumns()) {
			if (null != ec.getData() && null != ec.getCalculatedColumnCode()) {
				Column c = ec.getData().getColumnByName(ec.getColumnToAdd());
				if (null != c) {
					// The column's code is changed in place to the calculated code before the
					// column is put under it.
					c.setCode(ec.getCalculatedColumnCode());
					getColumnsMap().put(c.getCode(), c);
				}
			}
		}
	}

	public List<Column> getVisibleColumns() {
		// A list set on the root wins over the hidden flags. Otherwise the list is recomputed on
		// each call.
		return null != top().visibleColumns ? top().visibleColumns
				: getColumns().stream().filter(c -> !c.isHidden()).collect(Collectors.toList());
	}

	public void setVisibleColumns(List<Column> visibleColumns) {
		top().visibleColumns = visibleColumns;
	}

	public Column getPrevColumn(String code) {
		return prev(code, false);
	}

	public Column getPrevGColumn(String code) {
		return prev(code, true);
	}

	/**
	 * Gives the last column before code, or with onlyG the last G column before it. Gives null
	 * when code is the first column or is absent.
	 */
	private Column prev(String code, boolean onlyG) {
		Column found = null;
		for (Column c : getColumns()) {
			if (Objects.equals(c.getCode(), code)) {
				return found;
			}
			if (!onlyG || c.isGColumn()) {
				found = c;
			}
		}
		return null;
	}

	public List<ExtraColumn> getExtraColumns() {
		return top().extraColumns;
	}

	public void setExtraColumns(List<ExtraColumn> extraColumns) {
		// Null is stored as an empty list, so getExtraColumns never returns null.
		top().extraColumns = null == extraColumns ? new ArrayList<>() : extraColumns;
	}

	/** The engine the formulas of the cells are evaluated with (JavaScript). */
	public ScriptEngine scriptEngine() {
		if (null == scriptEngine) {
			// Gives null when the runtime has no JavaScript engine; the lookup is then repeated on
			// the next call.
			scriptEngine = new ScriptEngineManager().getEngineByName("javascript");
		}
		return scriptEngine;
	}

	public Setup getSetup() {
		return setup;
	}

	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	public TelbetixVariables getVariables() {
		return variables;
	}

	public void setVariables(TelbetixVariables variables) {
		this.variables = variables;
	}

	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		// Null is stored as an immutable empty list, so adding to getMessages() then throws.
		this.messages = null == messages ? Collections.emptyList() : messages;
	}

	public UIPopup getUIPopup() {
		return uiPopup;
	}

	public void setUIPopup(UIPopup uiPopup) {
		this.uiPopup = uiPopup;
	}

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	@Override
	public String toString() {
		return null == getUserObject() ? "root" : getUserObject().toString();
	}
}
