package it.zenviro.comp.gui;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.event.DebugMessage;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.MessageEvent;
import com.telbetix.event.OpenURLEvent;
import com.telbetix.gui.BackEvent;
import com.telbetix.gui.DialogBackEvent;
import com.telbetix.gui.ExitEvent;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.graph.dynamic.DynamicChart;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The session hub: the root of the component tree and of the variable scopes. It holds the main
 * component, the dialog and the slider panel, the back-navigation history of the main FUNs, the
 * session's styles, locale and debug flag, and what the UI still has to show (messages, downloads,
 * addresses to open). It reloads any component asked by a {@code @DataUpdate} event; asked for
 * itself, it shows the component of its FUN.
 */
@Named("webup")
@SessionScoped
@Current
public class Webup extends BasicTelbetixUIComponent implements StylesContainer, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(Webup.class);

	/** Event name of the dynamisms run by themselves once their component is shown. */
	public static final String AUTO_EVENT = "auto";

	/**
	 * The variable under which init publishes the application context.
	 */
	public static final String CONAP = "*CONAP";

	private static final int MAX_DEBUG_MESSAGES = 500;

	private TelbetixUIComponent component;
	private Dialog dialog;
	private boolean dialogEnabled;
	private SliderPanel panel;
	private boolean panelEnabled;
	/**
	 * Only install pushes here, and only for main components; onBack pops.
	 */
	private final Deque<String> history = new ArrayDeque<>();
	private boolean debug;
	private Locale locale;
	private String applicationContext = "";
	private Map<String, Map<String, String>> styles = new HashMap<>();
	private final List<DebugMessage> debugMessages = new ArrayList<>();
	private final List<TelbeTixMessage> pendingMessages = new ArrayList<>();
	private final List<FileDownloaderEvent> pendingDownloads = new ArrayList<>();
	private final List<OpenURLEvent> pendingUrls = new ArrayList<>();
	/** Components whose auto dynamisms were run, by key. */
	private final Set<String> autoDone = new HashSet<>();

	@Inject
	private Instance<TelbetixFacade> facade;

	@Inject
	private Instance<ServletContext> servletContext;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;

	@Inject
	@ComponentDestroyed
	private Event<TelbetixUIComponent> componentDestroyedEvent;

	@Inject
	private Event<Dynamism> dynamismEvent;

	/** Root variables: the application context as *CONAP. */
	@PostConstruct
	void init() {
		if (servletContext != null && servletContext.isResolvable()) {
			final String path = servletContext.get().getContextPath();
			// "/app" becomes "app", and the root context "" stays "".
			applicationContext = path == null ? "" : path.replaceFirst("^/", "");
		}
		// Set even without a servlet context, so *CONAP always exists, possibly as "".
		getVariables().put(CONAP, applicationContext);
	}

	/** The dynamic chart of the session (internal service JB_00_03). */
	@Produces
	@Current
	@SessionScoped
	DynamicChart produceDynamicChart() {
		// One DynamicChart per session.
		return new DynamicChart();
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.WUP;
	}

	@Override
	public ContextType getContextType() {
		return ContextType.WUP;
	}

	@Override
	public Webup getWebup() {
		return this;
	}

	@Override
	public TelbetixUIComponent getParent() {
		// The hub has no parent and no parent variable context; it is the root of component walks
		// and variable lookups.
		return null;
	}

	@Override
	public List<? extends TelbetixUIComponent> getAncestors() {
		return Collections.singletonList(this);
	}

	@Override
	public com.telbetix.interpreter.VariableContext getParentVariableContext() {
		return null;
	}

	@Override
	public boolean isInDialog() {
		return false;
	}

	/** The hub, then the main component's tree, the dialog's and the slider panel's. */
	@Override
	public Stream<IdentifiableComponent> descendantsStream() {
		// The hub comes first, then the main, dialog and panel trees, in that order.
		Stream<IdentifiableComponent> s = Stream.of(this);
		if (component != null) {
			s = Stream.concat(s, component.descendantsStream());
		}
		if (dialog != null && dialog.getComponent() != null) {
			s = Stream.concat(s, dialog.getComponent().descendantsStream());
		}
		if (panel != null && panel.getComponent() != null) {
			s = Stream.concat(s, panel.getComponent().descendantsStream());
		}
		return s;
	}

	// ---- what is shown ----

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(final TelbetixUIComponent component) {
		this.component = component;
	}

	/**
	 * The dialog's component while a dialog is open, else the slider panel's while a panel is open
	 * (the FUNs launched meanwhile go there), else the main component.
	 */
	public TelbetixUIComponent getActiveComponent() {
		// A dialog takes precedence over a panel, so FUNs launched from a dialog opened over a
		// panel go into the dialog.
		if (dialog != null && dialog.getComponent() != null) {
			return dialog.getComponent();
		}
		return panel != null && panel.getComponent() != null ? panel.getComponent() : component;
	}

	/** The open dialog; null when none is open. */
	public Dialog getDialog() {
		return dialog;
	}

	public boolean isDialogEnabled() {
		return dialogEnabled;
	}

	/** Asks that the next component be shown in a dialog. */
	public void setDialogEnabled(final boolean dialogEnabled) {
		this.dialogEnabled = dialogEnabled;
	}

	public SliderPanel getPanel() {
		return panel;
	}

	public boolean isPanelEnabled() {
		return panelEnabled;
	}

	/** Asks that the next component be shown in the slider panel. */
	public void setPanelEnabled(final boolean panelEnabled) {
		this.panelEnabled = panelEnabled;
	}

	/**
	 * Shows the component: in the dialog when a dialog is asked for (its history grows), in the
	 * slider panel when a panel is asked for, else as the main component, whose predecessor is
	 * destroyed and, when remember is true, has its FUN put in the back history. A component whose
	 * type has no view (REP, IFL, FBK...: what its DAO fired is all it does) is not shown: the main
	 * component, dialog and panel stay.
	 */
	public void install(final TelbetixUIComponent c, final boolean remember) {
		// A component without a view changes nothing on screen. The flags are reset to whether a
		// dialog or panel is already open. A pending request to open a new one is thus dropped,
		// while an open one keeps receiving components.
		if (c.getComponentType() != null && c.getComponentType().getViewId() == null) {
			dialogEnabled = dialog != null;
			panelEnabled = panel != null;
		} else if (dialogEnabled) {
			if (dialog == null) {
				dialog = new Dialog();
			}
			dialog.setComponent(c);
			dialog.pushDialogHistory();
		} else if (panelEnabled) {
			if (panel == null) {
				// The panel's graphic mode comes from the FUN of its first component; a panel
				// already open keeps its mode.
				panel = new SliderPanel(c.getFun() == null ? null : new FUNParser().parse(c.getFun()).getGraphicMode());
			}
			panel.setComponent(c);
			panel.pushDialogHistory();
		} else {
			final TelbetixUIComponent old = component;
			component = c;
			// A new main tree runs its auto dynamisms afresh; dialog and panel installs keep the
			// record.
			autoDone.clear();
			// Installing the same instance again neither destroys it nor touches the history.
			if (old != null && old != c) {
				// A FUN equal to the new one is not pushed, so reloading a page adds no entry.
				// With remember false, as onBack uses, nothing is pushed.
				if (remember && old.getFun() != null && !old.getFun().equals(c.getFun())) {
					history.push(old.getFun());
				}
				componentDestroyedEvent.fire(old);
			}
		}
	}

	/** Builds and loads the component of the FUN and shows it; nothing when the FUN gives none. */
	public Optional<TelbetixUIComponent> loadAndInstall(final String fun, final boolean remember) {
		// The facade is looked up again on each call.
		final Optional<TelbetixUIComponent> c = facade.get().load(this, fun);
		c.ifPresent(x -> install(x, remember));
		return c;
	}

	/** Goes to the FUN: shows its component, refreshes the view and runs the auto dynamisms. */
	public void navigate(final String fun) {
		setFun(fun);
		// The hub's DAO loads and shows the component of the FUN just set.
		onDataUpdate(this);
	}

	/** The FUNs of the main components shown before the current one, latest first. */
	public Deque<String> getHistory() {
		return history;
	}

	/**
	 * Fires, once per component, the dynamisms with the {@link #AUTO_EVENT} event of the loaded
	 * components on view.
	 */
	public void executeAutoDynamisms() {
		final TelbetixUIComponent active = getActiveComponent();
		if (active == null) {
			return;
		}
		// Only loaded components with a key take part; a component without a key never runs auto
		// dynamisms.
		active.descendantsStream().filter(c -> c instanceof TelbetixUIComponent).map(c -> (TelbetixUIComponent) c)
				.filter(c -> c.isLoaded() && c.getKey() != null && !autoDone.contains(c.getKey()))
				.forEach(c -> {
					// Marked before firing, so a dynamism that leads back here does not fire the
					// same component's dynamisms again.
					autoDone.add(c.getKey());
					c.getDynamisms(AUTO_EVENT).forEach(d -> {
						d.setComponent(c);
						dynamismEvent.fire(d);
					});
				});
	}

	// ---- observers ----

	/**
	 * Reloads the component through the DAO of its type and shows it again. For the hub itself the
	 * DAO shows the component of the hub's FUN.
	 */
	public void onDataUpdate(@Observes @DataUpdate final IdentifiableComponent c) {
		// Identifiable components that are not UI components are ignored.
		if (!(c instanceof TelbetixUIComponent)) {
			return;
		}
		final TelbetixUIComponent comp = (TelbetixUIComponent) c;
		// A new DAO per event, chosen by the component's type.
		final ComponentDAO<TelbetixUIComponent> dao = CDIServiceLocator
				.createInstance(comp.getComponentType().getTypeLiteral().getType());
		// Load first, then refresh the view, then run the auto dynamisms, so the dynamisms see the
		// loaded components.
		dao.load(comp, this);
		viewUpdateEvent.fire(comp);
		executeAutoDynamisms();
	}

	/** Back from the page: an open dialog and panel close, the previous main FUN is shown again. */
	public void onBack(@Observes final BackEvent e) {
		// With an empty history, back does nothing, not even close the dialog.
		if (!history.isEmpty()) {
			// The dialog and panel are closed before loading, so install places the previous FUN
			// as the main component.
			closeDialog();
			panel = null;
			panelEnabled = false;
			final String previous = history.pop();
			setFun(previous);
			// remember is false, so the component being left is not pushed and repeated back steps
			// keep going down the history.
			loadAndInstall(previous, false);
			viewUpdateEvent.fire(this);
			executeAutoDynamisms();
		}
	}

	/** Back inside the dialog; from its first component the dialog is closed. */
	public void onDialogBack(@Observes final DialogBackEvent e) {
		if (dialog == null) {
			return;
		}
		// A null parameter is stored as "".
		dialog.setIdBackTo(e.getParam() == null ? "" : e.getParam());
		if (dialog.hasDialogHistory()) {
			// The component at the top of the dialog history is reported as destroyed before
			// stepping back.
			componentDestroyedEvent.fire(dialog.getDialogHistory().peek());
			dialog.backDialogHistory();
		} else {
			closeDialog();
		}
		viewUpdateEvent.fire(this);
	}

	/** Closes the dialog and the panel. */
	public void onExit(@Observes final ExitEvent e) {
		closeDialog();
		panel = null;
		panelEnabled = false;
		viewUpdateEvent.fire(this);
	}

	public void closeDialog() {
		if (dialog != null) {
			// Every component in the dialog history is reported as destroyed.
			dialog.getDialogHistory().forEach(componentDestroyedEvent::fire);
		}
		dialog = null;
		dialogEnabled = false;
	}

	public void onDebugMessage(@Observes final DebugMessage m) {
		if (!debug) {
			return;
		}
		LOGGER.debug("{}: {}", m.getContext(), m.getMessage());
		synchronized (debugMessages) {
			debugMessages.add(m);
			// Keeps the newest 500: the oldest is removed once the 501st arrives.
			if (debugMessages.size() > MAX_DEBUG_MESSAGES) {
				debugMessages.remove(0);
			}
		}
	}

	public void onMessage(@Observes final MessageEvent e) {
		if (e.getTelbetixMessage() != null) {
			pendingMessages.add(e.getTelbetixMessage());
		}
	}

	public void onFileDownload(@Observes final FileDownloaderEvent e) {
		pendingDownloads.add(e);
	}

	public void onOpenURL(@Observes final OpenURLEvent e) {
		pendingUrls.add(e);
	}

	public List<DebugMessage> getDebugMessages() {
		return debugMessages;
	}

	/** The messages to show the user since the last call. */
	public List<TelbeTixMessage> takeMessages() {
		return take(pendingMessages);
	}

	/** The files to hand the user since the last call. */
	public List<FileDownloaderEvent> takeDownloads() {
		return take(pendingDownloads);
	}

	/** The addresses to open since the last call. */
	public List<OpenURLEvent> takeUrls() {
		return take(pendingUrls);
	}

	private static <X> List<X> take(final List<X> l) {
		// Copy then clear, so each item is handed out once and an empty list comes back when
		// nothing is pending.
		final List<X> r = new ArrayList<>(l);
		l.clear();
		return r;
	}

	// ---- session settings ----

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(final boolean debug) {
		this.debug = debug;
	}

	/** The user's locale; null until known (callers then use the JVM default). */
	public Locale getLocale() {
		return locale;
	}

	public void setLocale(final Locale locale) {
		this.locale = locale;
	}

	/** The context path of the application, without the leading "/". */
	public String getApplicationContext() {
		return applicationContext;
	}

	@Override
	public String getClassId() {
		return "";
	}

	@Override
	public Map<String, Map<String, String>> getStyles() {
		return styles;
	}

	@Override
	public void setStyles(final Map<String, Map<String, String>> styles) {
		// Null becomes an empty map, so getStyles never returns null.
		this.styles = styles == null ? new HashMap<>() : styles;
	}

	@Override
	public List<StylesContainer> getStylesContainerAncestors() {
		// No ancestors: the hub is the top of style lookups.
		return Collections.emptyList();
	}
}
