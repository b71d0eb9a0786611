/*
 * Gives every UI component its common state and the way its attributes, variables and place on the
 * page are read. Attribute reads go through attr, which looks up the setup's attribute map under a
 * setup key (by default the one of getComponentType, which each subclass supplies) and yields null
 * whenever a link is missing. The resolved forms then hand a non-null value to a variable
 * context's evaluateExpression. Position comes from the section and Webup stored by
 * setParentComponent and setWebup: getParent, getAncestors, getParentVariableContext, isInDialog
 * and getAncestorsStyleClasses all walk that chain, so both setters must have run for these reads
 * to reach past the component. Most other members only hold values set from outside, and the list
 * setters turn null into an empty list.
 */
package it.zenviro.comp;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.fun.FunBuilder;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.ketchup.config.KetchupViewMode;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.toolbar.ToolbarState;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.emulator.EmulationRequest;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Base of the UI components. Attributes come from the component's {@link Setup} under the setup
 * key of its type; the "resolved" forms evaluate the {@code [var]} references of the value in the
 * component's variable context (component, section, scheda ..., Webup). Components are plain
 * objects (built with new by their DAO), not CDI beans.
 */
public abstract class BasicTelbetixUIComponent implements TelbetixUIComponent, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unmodifiable lists, so adding or removing throws UnsupportedOperationException and the
	 * constants can be shared by every component; the order of the types is kept as written.
	 */
	public static final List<ComponentType> VIEWAS_TABLE = Collections.unmodifiableList(Arrays.asList(ComponentType.MAT,
			ComponentType.BOX, ComponentType.CHA, ComponentType.CAL, ComponentType.TML, ComponentType.GNT, ComponentType.GEO));
	public static final List<ComponentType> VIEWAS_BOX = Collections.unmodifiableList(Arrays.asList(ComponentType.BOX,
			ComponentType.MAT, ComponentType.CHA));
	public static final List<ComponentType> VIEWAS_TREE = Collections.unmodifiableList(Arrays.asList(ComponentType.TRE,
			ComponentType.ACC, ComponentType.MIN));
	public static final List<ComponentType> VIEWAS_FORM = Collections.singletonList(ComponentType.INP);
	public static final List<ComponentType> VIEWAS_HTM = Collections.singletonList(ComponentType.HTM);

	/**
	 * A title equal to this text is treated by getTitle like a missing one and gives an empty
	 * string.
	 */
	private static final String NONE = "*NONE";

	protected Setup setup;

	/**
	 * Each instance starts with its own generated id; setKey may replace it, and getNormId and
	 * toString read whatever is current.
	 */
	private String key = TelbetixID.nextUUID();
	/**
	 * Never null: both setOid and the one-argument constructor store an empty string in place of
	 * null.
	 */
	private String oid = "";
	private String oTitle;
	private String fun;
	private String styleClass;
	private String ico;
	private String componentSwitch;
	private String expandButton;
	private String refreshButton;
	private String showViewAs;
	private String pageBreak;
	private String subNote;
	private String fieldID;
	private String backgroundURL;
	private String imageRepeat;
	private String imageCenter;
	private String imageSize;
	private String imageTop;
	private String imageLeft;
	private String border;
	private String backgroundColor;
	private String cacheEnabled;
	private String debugInfo;
	private String extendedDebug;
	private String idsToNotifyOnClose;
	/**
	 * Set through setLoaded and put back to false by clear.
	 */
	private boolean loaded;
	private boolean zoomed;
	private boolean focus;
	private boolean speechEnabled;
	private boolean hideF13filters;
	private boolean kupUnloaded;
	private ToolbarState toolState;
	private Map<String, String> toolTemplate;
	private DebugInfoType debugInfoType;
	private EmulationRequest emulationRequest;
	private UIPopup uiPopup;
	private List<Action> actions = new ArrayList<>();
	private List<Dynamism> dynamisms = new ArrayList<>();
	private List<TelbeTixMessage> messages = new ArrayList<>();
	/**
	 * Final and never null; getVariables hands out this map itself, so callers change the
	 * component's variables directly.
	 */
	private final Map<String, String> variables = new HashMap<>();
	/**
	 * Null until the first setDefaultSetup call creates it as an EnumMap, so getDefaultSetup can
	 * return null.
	 */
	private Map<SetupKey, SetupEntry> defaultSetup;
	private Section section;
	private Webup webup;
	private TelbetixUIComponent delegator;
	private TelbetixUIComponent delegate;
	private TelbetixUIComponent companion;
	private TelbetixUIComponent notifyFrom;
	/**
	 * Starts as JSF; it changes only through setCompViewMode or
	 * recalculateCompViewModeIfForceKetchup.
	 */
	private KetchupViewMode compViewMode = KetchupViewMode.JSF;
	/**
	 * Created on the first getComponentLogs call and kept from then on.
	 */
	private ComponentLogs componentLogs;

	public BasicTelbetixUIComponent() {
	}

	public BasicTelbetixUIComponent(final String id) {
		// Goes through setOid, so a null id is stored as an empty string.
		setOid(id);
	}

	@Override
	public abstract ComponentType getComponentType();

	/** The types this component can be shown as; none by default. */
	public List<ComponentType> getViewAs() {
		return Collections.emptyList();
	}

	// ---- identity and place ----

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(final String key) {
		this.key = key;
	}

	/** The key as a CSS-safe name (a letter first, then letters, digits, '-' and '_'). */
	public String getNormId() {
		// For example the key "ab:12.x" gives "cab_12_x": every disallowed character becomes "_",
		// and the leading "c" gives a letter first even when the key begins with a digit. A null
		// key gives "cnull", since String.valueOf turns null into "null".
		return "c" + String.valueOf(getKey()).replaceAll("[^A-Za-z0-9_-]", "_");
	}

	@Override
	public String getOid() {
		return oid;
	}

	@Override
	public void setOid(final String oid) {
		this.oid = oid == null ? "" : oid;
	}

	@Override
	public String getOTitle() {
		return oTitle;
	}

	@Override
	public void setOTitle(final String oTitle) {
		this.oTitle = oTitle;
	}

	/** The title with its variables resolved; none ("") for a missing or "*NONE" title. */
	@Override
	public String getTitle() {
		final String t = getOTitle();
		// The title is resolved through this component's own evaluateExpression, the same path the
		// resolved attribute getters use by default.
		return t == null || NONE.equals(t) ? "" : evaluateExpression(t);
	}

	@Override
	public String getFun() {
		return fun;
	}

	@Override
	public void setFun(final String fun) {
		this.fun = fun;
	}

	public FUN buildStrFun(final FunBuilder fb, final String template, final Object... args) {
		// Only forwards to the given builder; nothing of this component's state enters the FUN.
		return fb.buildStrFun(template, args);
	}

	@Override
	public Section getSection() {
		return section;
	}

	@Override
	public void setParentComponent(final Section se) {
		this.section = se;
	}

	@Override
	public Webup getWebup() {
		return webup;
	}

	@Override
	public void setWebup(final Webup webup) {
		this.webup = webup;
	}

	/** The scheda of the section holding this component; the Webup for a top component. */
	@Override
	public TelbetixUIComponent getParent() {
		// Inside a section, the section's parent component comes first; without a section or
		// without a parent there, the Webup is next.
		if (getSection() != null && getSection().getParentComponent() != null) {
			return getSection().getParentComponent();
		}
		final Webup w = getWebup();
		// The Webup answers null for itself, which ends every walk up the parent chain.
		return w == this ? null : w;
	}

	/** This component, then the schede enclosing it, nearest first, and the Webup last. */
	@Override
	public List<? extends TelbetixUIComponent> getAncestors() {
		final List<TelbetixUIComponent> l = new ArrayList<>();
		// The contains check stops the walk if the chain ever comes back to a component already
		// listed, so a loop cannot run forever. For a component in a section of scheda S, with S
		// directly under Webup W, the list is [this, S, W].
		for (TelbetixUIComponent c = this; c != null && !l.contains(c); c = c.getParent()) {
			l.add(c);
		}
		return l;
	}

	@Override
	public boolean isInDialog() {
		final Webup w = getWebup();
		if (w == null || w.getDialog() == null || w.getDialog().getComponent() == null) {
			return false;
		}
		final TelbetixUIComponent d = w.getDialog().getComponent();
		// Compared by identity, against the dialog's component and also its delegate, so a
		// component under a delegate shown in the dialog counts as in the dialog.
		return getAncestors().stream().anyMatch(a -> a == d || (d.getDelegate() != null && a == d.getDelegate()));
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void setLoaded(final boolean loaded) {
		this.loaded = loaded;
	}

	/** Forgets what the last load left: messages, debug texts and the loaded flag. */
	public void clear() {
		// Empties the current list in place, so a list obtained earlier from getMessages is
		// emptied too.
		getMessages().clear();
		debugInfo = null;
		extendedDebug = null;
		setLoaded(false);
	}

	// ---- variables ----

	@Override
	public Map<String, String> getVariables() {
		return variables;
	}

	@Override
	public ContextType getContextType() {
		return ContextType.COM;
	}

	/** The section holding the component, else the Webup (null for the Webup itself). */
	@Override
	public VariableContext getParentVariableContext() {
		// Unlike getParent, a component in a section answers the section itself, not the scheda
		// holding it, so the section is the next variable context up.
		if (getSection() != null) {
			return getSection();
		}
		final Webup w = getWebup();
		return w == this ? null : w;
	}

	/** Runs the assignments of vars: values evaluated here, stored in the scopes of the target. */
	public void executeAssignments(final TelbetixUIComponent target, final TelbetixVariables vars) {
		// The executor gets this component as the evaluating side and target as the side whose
		// scopes receive the values; the one-argument form passes this for both.
		AssigmentExecutor.executeAssignments(this, target, vars);
	}

	public void executeAssignments(final TelbetixVariables vars) {
		executeAssignments(this, vars);
	}

	// ---- attributes ----

	private String attr(final SetupKey k, final String name) {
		// Null setup, key or name, or no attribute map for the key, all give null, so the getters
		// built on this method need no checks of their own.
		final Setup s = getSetup();
		if (s == null || k == null || name == null) {
			return null;
		}
		final Map<String, String> m = s.getAttributes(k);
		return m == null ? null : m.get(name);
	}

	private static boolean notEmpty(final String v) {
		// A blank value such as "  " counts as empty here.
		return v != null && !v.trim().isEmpty();
	}

	@Override
	public String getAttributeValue(final ComponentType componentType, final String key) {
		// The setup key comes from the given type, so a component can read the attributes stored
		// for another type.
		return attr(componentType.getSetupKey(), key);
	}

	@Override
	public String getAttributeValue(final String key) {
		return getAttributeValue(getComponentType(), key);
	}

	public String getAttrValue(final SetupFieldType f) {
		return getAttributeValue(f.getName());
	}

	@Override
	public boolean existsAndNotEmptyAttribute(final SetupKey setupKey, final String key) {
		return notEmpty(attr(setupKey, key));
	}

	@Override
	public boolean existsAndNotEmptyAttribute(final String key) {
		return notEmpty(getAttributeValue(key));
	}

	@Override
	public boolean existsAndNotEmptyAttr(final SetupFieldType key) {
		return existsAndNotEmptyAttribute(key.getName());
	}

	public boolean existsAndNotEmptyAttr(final SetupKey setupKey, final SetupFieldType key) {
		return existsAndNotEmptyAttribute(setupKey, key.getName());
	}

	@Override
	public String getResolvedAttributeValue(final ComponentType componentType, final String key) {
		return getResolvedAttributeValue(componentType.getSetupKey(), key);
	}

	@Override
	public String getResolvedAttributeValue(final SetupKey setupKey, final String key) {
		return getResolvedAttributeValue(setupKey, key, this);
	}

	@Override
	public String getResolvedAttributeValue(final SetupKey setupKey, final String key, final VariableContext variableContext) {
		final String v = attr(setupKey, key);
		// A missing attribute stays null, and a null context returns the raw value with its [var]
		// references unresolved.
		return v == null || variableContext == null ? v : variableContext.evaluateExpression(v);
	}

	@Override
	public String getResolvedAttributeValue(final String key) {
		return getResolvedAttributeValue(key, this);
	}

	@Override
	public String getResolvedAttributeValue(final String key, final VariableContext variableContext) {
		final String v = getAttributeValue(key);
		return v == null || variableContext == null ? v : variableContext.evaluateExpression(v);
	}

	@Override
	public String getResolvedAttrValue(final SetupFieldType key) {
		return getResolvedAttributeValue(key.getName());
	}

	public String getResolvedAttrValue(final ComponentType componentType, final SetupFieldType key) {
		return getResolvedAttributeValue(componentType, key.getName());
	}

	/** All the attributes of the setup key, each with its variables resolved. */
	public Map<String, String> getResolvedAttributes(final SetupKey k) {
		final Map<String, String> r = new LinkedHashMap<>();
		if (getSetup() != null && getSetup().getAttributes(k) != null) {
			// A LinkedHashMap keeps the setup's order; null values are kept as null, not
			// evaluated. Each call builds a new map, so changes to it do not reach the setup.
			getSetup().getAttributes(k).forEach((n, v) -> r.put(n, v == null ? null : evaluateExpression(v)));
		}
		return r;
	}

	private boolean yes(final String attribute) {
		// String.valueOf turns a missing attribute into "null", which never matches; only Yes in
		// any case with surrounding blanks, such as " yes ", gives true.
		return "Yes".equalsIgnoreCase(String.valueOf(getResolvedAttributeValue(attribute)).trim());
	}

	@Override
	public Setup getSetup() {
		return setup;
	}

	@Override
	public void setSetup(final Setup setup) {
		this.setup = setup;
	}

	@Override
	public Map<SetupKey, SetupEntry> getDefaultSetup() {
		return defaultSetup;
	}

	/** Registers the entry as the default setup of this component's setup key. */
	@Override
	public void setDefaultSetup(final SetupEntry entry) {
		// Entries are keyed by this component's own setup key, so through this method a component
		// holds at most one default entry, and a null entry removes it.
		if (defaultSetup == null) {
			defaultSetup = new EnumMap<>(SetupKey.class);
		}
		if (entry == null) {
			defaultSetup.remove(getComponentType().getSetupKey());
		} else {
			defaultSetup.put(getComponentType().getSetupKey(), entry);
		}
	}

	@Override
	public String getUserSetupContext() {
		// Null when no setup has been set.
		return getSetup() == null ? null : getSetup().getContext();
	}

	/** The DefaultEvent attribute, else the default event of the component type. */
	@Override
	public String getDefaultEvent() {
		final String e = getResolvedAttributeValue("DefaultEvent");
		// A DefaultEvent of " Click " gives "Click"; a missing or blank attribute falls back to
		// the type's default event.
		return notEmpty(e) ? e.trim() : getComponentType().getDefaultEvent();
	}

	/** The RefreshSeconds attribute as a number of seconds; null when absent or not a number. */
	@Override
	public Integer getRefreshSeconds() {
		final String v = getResolvedAttributeValue("RefreshSeconds");
		try {
			// " 30 " gives 30 and "-5" gives -5, while "abc" or "1.5" throws NumberFormatException
			// and gives null.
			return notEmpty(v) ? Integer.valueOf(v.trim()) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public boolean isShowLoading() {
		return yes("ShowLoading");
	}

	/** Whether the "view as" choice is shown (ShowViewAs Yes/No); null when not set. */
	@Override
	public Boolean isShowMdv() {
		// Reads the ShowViewAs property set on the component, not the setup attribute: "yes" in
		// any case gives true, any other non-blank text such as "No" gives false, and blank gives
		// null.
		return notEmpty(getShowViewAs()) ? Boolean.valueOf("Yes".equalsIgnoreCase(getShowViewAs().trim())) : null;
	}

	@Override
	public boolean isRefreshOnClick() {
		return yes("RefreshOnClick");
	}

	@Override
	public boolean isNumpadMode() {
		return yes("NumpadMode");
	}

	@Override
	public boolean isDraggable() {
		return false;
	}

	@Override
	public boolean isDraggableSelection() {
		return false;
	}

	@Override
	public String getDropMode() {
		return null;
	}

	/** True when some dynamism of the component answers the drop event. */
	public boolean hasDropDynamism() {
		// Dynamisms with a null event never match, since equalsIgnoreCase returns false for null.
		return getDynamisms().stream().anyMatch(d -> "drop".equalsIgnoreCase(d.getEvent()));
	}

	/** True when the drop mode lets items be dropped on the section. */
	public boolean isDropOnSection() {
		// Depends on getDropMode; with the null this class returns, the result is false.
		return getDropMode() != null && "Section".equalsIgnoreCase(getDropMode().trim());
	}

	/** Null when the component does not force a rendering mode; true/false to force Ketchup or not. */
	public Boolean forceKetchup() {
		return null;
	}

	public Boolean getShowCmdBar() {
		return Boolean.FALSE;
	}

	public boolean showExportToExcel() {
		return false;
	}

	public boolean showExportToPdf() {
		return false;
	}

	public boolean showExportToTxt() {
		return false;
	}

	public boolean isPrintEnabled() {
		return false;
	}

	/** The data the component shows; none by default. */
	public TelbetixDataStructure getTelbetixDataStructure() {
		return null;
	}

	/** The layout the component is drawn with; each component type gives its own kind. */
	public Object getLayout() {
		return null;
	}

	/** The row object of the component's table (the column whose value identifies a row). */
	public String getRowObject() {
		final TelbetixDataStructure d = getTelbetixDataStructure();
		// Only a TelbetixTable has a row object; any other structure, or none, gives null, and
		// hasRowObject is then false.
		return d instanceof TelbetixTable ? ((TelbetixTable) d).getRowObject() : null;
	}

	public boolean hasRowObject() {
		return notEmpty(getRowObject());
	}

	public KetchupViewMode getCompViewMode() {
		return compViewMode;
	}

	public void setCompViewMode(final KetchupViewMode compViewMode) {
		this.compViewMode = compViewMode;
	}

	public boolean isKetchupViewMode() {
		return KetchupViewMode.KETCHUP == getCompViewMode();
	}

	/** Applies the rendering mode the component forces, if any. */
	public void recalculateCompViewModeIfForceKetchup() {
		final Boolean force = forceKetchup();
		if (force != null) {
			// True sets KETCHUP and false sets JSF; null leaves the current mode, so a mode set
			// through setCompViewMode stays.
			setCompViewMode(force ? KetchupViewMode.KETCHUP : KetchupViewMode.JSF);
		}
	}

	/** The style classes of this component, its sections and the schede around it, inner first. */
	public String getAncestorsStyleClasses() {
		// Walks outward collecting, at each level, the component's class and then its section's
		// class, trimmed and skipping blank ones. For component "a" in section "s" of scheda "b"
		// in section "t" under the Webup, the result is "a s b t". The walk stops at the Webup by
		// identity or at a component with no section, whose own class is still included.
		final List<String> l = new ArrayList<>();
		TelbetixUIComponent c = this;
		while (c != null && c != getWebup()) {
			if (notEmpty(c.getStyleClass())) {
				l.add(c.getStyleClass().trim());
			}
			if (c.getSection() == null) {
				break;
			}
			if (notEmpty(c.getSection().getStyleClass())) {
				l.add(c.getSection().getStyleClass().trim());
			}
			c = c.getSection().getParentComponent();
		}
		return l.stream().collect(Collectors.joining(" "));
	}

	// ---- dynamisms, actions, popup ----

	@Override
	public void addDynamism(final Dynamism dynamism) {
		// The dynamism is bound to this component before it is added; a null dynamism throws
		// NullPointerException.
		dynamism.setComponent(this);
		getDynamisms().add(dynamism);
	}

	@Override
	public List<Dynamism> getDynamisms() {
		return dynamisms;
	}

	/** A new list of the dynamisms answering the event (name compared ignoring case). */
	@Override
	public List<Dynamism> getDynamisms(final String telbetixMsgName) {
		// Dynamisms with a null event are skipped, and a null event name matches none.
		return getDynamisms().stream().filter(d -> d.getEvent() != null && d.getEvent().equalsIgnoreCase(telbetixMsgName))
				.collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public void setDynamisms(final List<Dynamism> dynamisms) {
		// Stores the given list itself, not a copy, so later addDynamism calls add to the caller's
		// list.
		this.dynamisms = dynamisms == null ? new ArrayList<>() : dynamisms;
	}

	@Override
	public boolean hasDynamisms() {
		return !getDynamisms().isEmpty();
	}

	@Override
	public List<Action> getActions() {
		return actions;
	}

	@Override
	public void setActions(final List<Action> actions) {
		// Like setDynamisms, the list is kept as given and null becomes an empty list.
		this.actions = actions == null ? new ArrayList<>() : actions;
	}

	@Override
	public UIPopup getUIPopup() {
		return uiPopup;
	}

	@Override
	public void setUIPopup(final UIPopup uiPopup) {
		this.uiPopup = uiPopup;
	}

	// ---- messages and debug ----

	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	public void setMessages(final List<TelbeTixMessage> messages) {
		// Unlike the dynamism and action setters this copies, so later changes to the caller's
		// list do not reach the component and clear never empties it.
		this.messages = messages == null ? new ArrayList<>() : new ArrayList<>(messages);
	}

	@Override
	public List<TelbeTixMessage> getCompMessages() {
		// Returns the same list as getMessages, not a copy.
		return getMessages();
	}

	@Override
	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(final String debugInfo) {
		this.debugInfo = debugInfo;
	}

	@Override
	public String getExtendedDebug() {
		return extendedDebug;
	}

	public void setExtendedDebug(final String extendedDebug) {
		this.extendedDebug = extendedDebug;
	}

	/** Appends a line to the extended debug text and returns the whole text. */
	@Override
	public String addExtendedDebug(final String text) {
		// Starting from null, adding "a" gives "a", and then adding "b" gives "a\nb".
		extendedDebug = extendedDebug == null || extendedDebug.isEmpty() ? text : extendedDebug + "\n" + text;
		return extendedDebug;
	}

	@Override
	public DebugInfoType getDebugInfoType() {
		return debugInfoType;
	}

	@Override
	public void setDebugInfoType(final DebugInfoType debugInfoType) {
		this.debugInfoType = debugInfoType;
	}

	public ComponentLogs getComponentLogs() {
		// Created lazily and reused by later calls, so every caller shares one instance.
		if (componentLogs == null) {
			componentLogs = new ComponentLogs();
		}
		return componentLogs;
	}

	// ---- notification ----

	public TelbetixUIComponent getNotifyFrom() {
		return notifyFrom;
	}

	public void setNotifyFrom(final TelbetixUIComponent notifyFrom) {
		this.notifyFrom = notifyFrom;
	}

	public String getIdsToNotifyOnClose() {
		return idsToNotifyOnClose;
	}

	public void setIdsToNotifyOnClose(final String idsToNotifyOnClose) {
		this.idsToNotifyOnClose = idsToNotifyOnClose;
	}

	// ---- delegation ----

	@Override
	public TelbetixUIComponent getDelegator() {
		return delegator;
	}

	@Override
	public void setDelegator(final TelbetixUIComponent delegator) {
		this.delegator = delegator;
	}

	@Override
	public TelbetixUIComponent getDelegate() {
		return delegate;
	}

	@Override
	public void setDelegate(final TelbetixUIComponent delegate) {
		this.delegate = delegate;
	}

	@Override
	public TelbetixUIComponent getCompanion() {
		return companion;
	}

	@Override
	public void setCompanion(final TelbetixUIComponent companion) {
		this.companion = companion;
	}

	// ---- plain properties set from the scheda tag ----

	@Override
	public String getStyleClass() {
		return styleClass;
	}

	@Override
	public void setStyleClass(final String styleClass) {
		this.styleClass = styleClass;
	}

	@Override
	public String getIco() {
		return ico;
	}

	@Override
	public void setIco(final String ico) {
		this.ico = ico;
	}

	@Override
	public String getComponentSwitch() {
		return componentSwitch;
	}

	@Override
	public void setComponentSwitch(final String componentSwitch) {
		this.componentSwitch = componentSwitch;
	}

	@Override
	public String getExpandButton() {
		return expandButton;
	}

	@Override
	public void setExpandButton(final String expandButton) {
		this.expandButton = expandButton;
	}

	@Override
	public String getRefreshButton() {
		return refreshButton;
	}

	@Override
	public void setRefreshButton(final String refreshButton) {
		this.refreshButton = refreshButton;
	}

	@Override
	public String getShowViewAs() {
		return showViewAs;
	}

	@Override
	public void setShowViewAs(final String showViewAs) {
		this.showViewAs = showViewAs;
	}

	@Override
	public String getPageBreak() {
		return pageBreak;
	}

	@Override
	public void setPageBreak(final String pageBreak) {
		this.pageBreak = pageBreak;
	}

	@Override
	public String getSubNote() {
		return subNote;
	}

	@Override
	public void setSubNote(final String subNote) {
		this.subNote = subNote;
	}

	@Override
	public String getFieldID() {
		return fieldID;
	}

	@Override
	public void setFieldID(final String fieldID) {
		this.fieldID = fieldID;
	}

	@Override
	public ToolbarState getToolState() {
		return toolState;
	}

	@Override
	public void setToolState(final ToolbarState toolState) {
		this.toolState = toolState;
	}

	@Override
	public Map<String, String> getToolTemplate() {
		return toolTemplate;
	}

	@Override
	public void setToolTemplate(final Map<String, String> toolTemplate) {
		this.toolTemplate = toolTemplate;
	}

	@Override
	public String getBackgroundURL() {
		return backgroundURL;
	}

	@Override
	public void setBackgroundURL(final String url) {
		this.backgroundURL = url;
	}

	@Override
	public String getImageRepeat() {
		return imageRepeat;
	}

	@Override
	public void setImageRepeat(final String repeat) {
		this.imageRepeat = repeat;
	}

	@Override
	public String getImageCenter() {
		return imageCenter;
	}

	@Override
	public void setImageCenter(final String center) {
		this.imageCenter = center;
	}

	@Override
	public String getImageSize() {
		return imageSize;
	}

	@Override
	public void setImageSize(final String size) {
		this.imageSize = size;
	}

	@Override
	public String getImageTop() {
		return imageTop;
	}

	@Override
	public void setImageTop(final String top) {
		this.imageTop = top;
	}

	@Override
	public String getImageLeft() {
		return imageLeft;
	}

	@Override
	public void setImageLeft(final String left) {
		this.imageLeft = left;
	}

	@Override
	public String getBorder() {
		return border;
	}

	@Override
	public void setBorder(final String border) {
		this.border = border;
	}

	@Override
	public String getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void setBackgroundColor(final String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	@Override
	public String getCacheEnabled() {
		return cacheEnabled;
	}

	@Override
	public void setCacheEnabled(final String cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	@Override
	public boolean isFocus() {
		return focus;
	}

	@Override
	public void setFocus(final boolean focus) {
		this.focus = focus;
	}

	@Override
	public boolean isZoomed() {
		return zoomed;
	}

	@Override
	public void setZoomed(final boolean zoomed) {
		this.zoomed = zoomed;
	}

	@Override
	public boolean isSpeechEnabled() {
		return speechEnabled;
	}

	@Override
	public void setSpeechEnabled(final boolean speechEnabled) {
		this.speechEnabled = speechEnabled;
	}

	@Override
	public boolean isHideF13filters() {
		return hideF13filters;
	}

	@Override
	public void setHideF13filters(final boolean hide) {
		this.hideF13filters = hide;
	}

	@Override
	public boolean isKupUnloaded() {
		return kupUnloaded;
	}

	@Override
	public void setKupUnloaded(final boolean kupUnloaded) {
		this.kupUnloaded = kupUnloaded;
	}

	@Override
	public EmulationRequest getEmulationRequest() {
		return emulationRequest;
	}

	@Override
	public void setEmulationRequest(final EmulationRequest emulationRequest) {
		this.emulationRequest = emulationRequest;
	}

	@Override
	public String toString() {
		// Gives, for example, "Name[TYPE key=K id=O]" with the class's simple name; an empty
		// object id shows as "id=".
		return getClass().getSimpleName() + "[" + getComponentType() + " key=" + getKey() + " id=" + getOid() + "]";
	}
}
