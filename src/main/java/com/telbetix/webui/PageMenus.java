package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.MessageEvent;
import com.telbetix.fun.FunBuilder;
import com.telbetix.menu.MainMenu;
import com.telbetix.menu.TopBarMenu;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.gui.Favorite;
import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.util.List;
import java.util.function.Supplier;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The menus of the page: the top bar (the application modules, FUN app_modules), the main menu of
 * the chosen module (FUN menu_loa12 with the module's object, the first module's at start), the
 * favourites, and the notifications (check_notification polled, get_notification shown). A node
 * with an Exec launches its FUN.
 */
@Named("menus")
@SessionScoped
public class PageMenus implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(PageMenus.class);

	/** FUN of the user's favourites: not named by the code, chosen here (fun.properties). */
	public static final String FAVOURITES = "favourites";
	/** Column of the check_notification answer: how many notifications wait. */
	static final String COUNT = "COUNT";

	@Inject
	@Current
	private Webup webup;

	@Inject
	private TelbetixServiceGateway gateway;

	@Inject
	private FUNProvider funProvider;

	@Inject
	private FunBuilder funBuilder;

	@Inject
	@CurrentSession
	private LoocupSession session;

	@Inject
	private Event<MessageEvent> messageEvent;

	private final MainMenu mainMenu = new MainMenu();
	private final TopBarMenu topBar = new TopBarMenu();
	private final Favorite favourites = new Favorite();
	private int notifications;

	public MainMenu getMainMenu() {
		return mainMenu;
	}

	public TopBarMenu getTopBar() {
		return topBar;
	}

	public Favorite getFavourites() {
		return favourites;
	}

	/** Opens or closes the main menu; its tree is read once and then kept. */
	public String toggleMenu() {
		mainMenu.setOpen(!mainMenu.isOpen());
		// The tree is read only on the first opening; later toggles show the kept root. A failed
		// read leaves the root null, so the next opening tries again.
		if (mainMenu.isOpen() && mainMenu.getRoot() == null) {
			final TelbetixTreeNode modules = getModules();
			// A module chosen earlier keeps its object; only when none is chosen yet does the
			// first module's object become the menu's.
			if (mainMenu.getMenuFirstObject() == null && modules != null && !modules.getChildren().isEmpty()) {
				mainMenu.setMenuFirstObject(modules.getChildren().get(0).getUserObject());
			}
			loadMenu();
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The modules of the top bar, read once. */
	public TelbetixTreeNode getModules() {
		// A back end that fails gives an empty tree, not null. That tree is cached and the back
		// end is not asked again. With no app_modules FUN configured nothing is cached, and the
		// check repeats on each call.
		if (topBar.getCache() == null && loggedIn() && funProvider.getFUN(WebUpFUNProvider.APP_MODULES) != null) {
			topBar.setCache(tree(WebUpFUNProvider.APP_MODULES, user()));
		}
		return topBar.getCache();
	}

	/** The module is chosen: the main menu shows its tree. */
	public String openModule(final int index) {
		final TelbetixTreeNode modules = getModules();
		// An index outside the modules changes nothing.
		if (modules != null && index >= 0 && index < modules.getChildren().size()) {
			mainMenu.setMenuFirstObject(modules.getChildren().get(index).getUserObject());
			mainMenu.setOpen(true);
			loadMenu();
		}
		return LoginBean.WEBUP_PAGE;
	}

	private void loadMenu() {
		final TelbetixObject o = mainMenu.getMenuFirstObject();
		final String template = funProvider.getFUN(WebUpFUNProvider.MENU_LOA12);
		if (template == null) {
			return;
		}
		// Without a module object the template gets an empty argument.
		mainMenu.setFun(funBuilder.buildAsStringStrFun(template, o == null ? "" : o.getCanonicalForm()));
		mainMenu.setRoot(guard(() -> gateway.get(TelbetixTreeNode.class, mainMenu.getFun())));
	}

	/** The nodes of the main menu, depth first. */
	public List<WebupPage.NodeItem> getMenuNodes() {
		// A closed menu lists no nodes, though its tree is kept.
		return WebupPage.nodesBelow(mainMenu.isOpen() ? mainMenu.getRoot() : null);
	}

	/** The favourites, depth first; read once. */
	public List<WebupPage.NodeItem> getFavouriteNodes() {
		if (favourites.getRoot() == null && loggedIn() && funProvider.getFUN(FAVOURITES) != null) {
			favourites.setRoot(tree(FAVOURITES, user()));
		}
		return WebupPage.nodesBelow(favourites.getRoot());
	}

	/** The node's FUN is opened. */
	public String launch(final TelbetixTreeNode node) {
		final TelbetixObject o = node == null ? null : node.getUserObject();
		if (o != null && o.getExec() != null && !o.getExec().trim().isEmpty()) {
			// The menu closes before the navigation, so it stays closed even when the navigation
			// fails.
			mainMenu.setOpen(false);
			guard(() -> {
				webup.navigate(o.getExec().trim());
				return null;
			});
		}
		return LoginBean.WEBUP_PAGE;
	}

	// ---- notifications ----

	/** Asks the back end how many notifications wait (check_notification); the page polls this. */
	public String check() {
		final String template = funProvider.getFUN(WebUpFUNProvider.CHECK_NOTIFICATION);
		// A null outcome keeps the current view for the poll; without a user the last count stays.
		if (template == null || !loggedIn()) {
			return null;
		}
		try {
			final TelbetixTable t = gateway.get(TelbetixTable.class, funBuilder.buildAsStringStrFun(template, user()));
			// Only the COUNT of the first row is read; no table, no row or no number gives 0.
			final Cell c = t == null || t.getRows().isEmpty() ? null : t.getRows().get(0).get(COUNT);
			final Number n = c == null || c.getTelbetixObject() == null ? null : c.getTelbetixObject().asNumber();
			notifications = n == null ? 0 : n.intValue();
		} catch (final RuntimeException e) {
			LOGGER.debug("No notifications: {}", e.getMessage());
			notifications = 0;
		}
		return null;
	}

	public int getNotifications() {
		return notifications;
	}

	/** Shows the notifications (get_notification). */
	public String showNotifications() {
		final String template = funProvider.getFUN(WebUpFUNProvider.GET_NOTIFICATION);
		if (template != null) {
			guard(() -> {
				webup.navigate(funBuilder.buildAsStringStrFun(template, user()));
				return null;
			});
		}
		// The counter is cleared even when no template is configured or the navigation fails.
		notifications = 0;
		return LoginBean.WEBUP_PAGE;
	}

	// ---- helpers ----

	/** The back-end user, as the login FUNs take it. */
	private String user() {
		return session.getUserAS400();
	}

	private boolean loggedIn() {
		return session.getUserAS400() != null;
	}

	/** The tree of the FUN; a back end that does not answer it gives an empty tree (logged only). */
	private TelbetixTreeNode tree(final String key, final Object... args) {
		// Callers test that this FUN is configured before calling.
		final String template = funProvider.getFUN(key);
		try {
			return gateway.get(TelbetixTreeNode.class, funBuilder.buildAsStringStrFun(template, args));
		} catch (final RuntimeException e) {
			LOGGER.info("No {}: {}", key, e.getMessage());
			// An empty tree instead of null lets the callers cache the answer.
			return new TelbetixTreeNode();
		}
	}

	private <X> X guard(final Supplier<X> step) {
		return PageMessages.guard(messageEvent, LOGGER, "Menu action", step);
	}
}
