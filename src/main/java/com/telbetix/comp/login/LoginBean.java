package com.telbetix.comp.login;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.event.Login;
import com.telbetix.comp.event.Logout;
import com.telbetix.comp.login.listener.LoginEvent;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.fun.FunBuilder;
import com.telbetix.persistentlogin.LoginCookie;
import com.telbetix.persistentlogin.PersistentLogin;
import com.telbetix.persistentlogin.dao.PersistentLoginDAO;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PreDestroy;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The login of the session. The back end checks the user and password (FUN {@code loginFun}) and
 * gives the session's back-end user and token; then the user's configuration, styles and
 * provider variables are read into the session hub, and {@code @Login} is fired. A refusal reaches
 * the user as the back end's message. Logout, or the end of the HTTP session, fires {@code @Logout}.
 * <p>
 * "Stay logged in" keeps the login in the browser cookie {@value #REMEMBER_COOKIE} (user, series,
 * token; {@link PersistentLoginDAO}): the login page of a new browser session logs in with it and
 * renews its token. A cookie whose token does not match its series removes all remembered logins
 * of the user; logout removes the cookie.
 */
@Named("login")
@SessionScoped
public class LoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(LoginBean.class);

	public static final String LOGIN_PAGE = "/sections/web/login/login.xhtml?faces-redirect=true";
	public static final String WEBUP_PAGE = "/sections/web/webup/webup.xhtml?faces-redirect=true";
	/** The browser cookie of the remembered login. */
	public static final String REMEMBER_COOKIE = "webup.login";

	/** Columns of the loginFun answer: back-end user, session token, the symbol standing for '£'. */
	static final String USER = "USER", SESSION = "SESSION", LIRA = "LIRA";
	/** Columns of the user_configuration answer (settings Locale and Debug) and of styles_load. */
	static final String SETTING = "SETTING", VALUE = "VALUE", NAME = "NAME";

	@Inject
	@CurrentSession
	private LoocupSession session;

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
	@Login
	private Event<LoginEvent> loginEvent;

	@Inject
	private Instance<PersistentLoginDAO> persistentLoginDAO;

	@Inject
	@Logout
	private Event<LoginEvent> logoutEvent;

	private String user;
	private String password;
	private String message;
	private boolean remember;
	private LoginEvent logged;

	/** Opens the back-end session; on refusal stays on the page with the back end's message. */
	public String login() {
		final String u = user == null ? "" : user.trim();
		final String p = password == null ? "" : password;
		// The field is cleared before the back end is called, so the password never stays in the
		// bean, even when the login is refused.
		password = null;
		final String page = open(u, p);
		if (page != null && remember) {
			final LoginCookie old = cookie();
			// The old cookie's series is renewed only if it belongs to the same user; otherwise
			// null is passed and a new login is stored.
			remember(u, p, old != null && u.equals(old.getUsername()) ? old : null);
		}
		return page;
	}

	/**
	 * The login page's start: with the cookie of a remembered login, logs in with it and renews the
	 * cookie; a cookie refused removes it (a tampered token also removes the user's logins).
	 */
	public String autoLogin() {
		// The session is already logged in: go straight to the webup page.
		if (logged != null) {
			return WEBUP_PAGE;
		}
		final LoginCookie c = cookie();
		final PersistentLoginDAO dao = dao();
		// With no cookie, or no PersistentLoginDAO deployed, the login page is shown as usual.
		if (c == null || dao == null) {
			return null;
		}
		PersistentLogin remembered;
		try {
			remembered = dao.find(c);
		} catch (final Exception e) {
			// e.g. its password was encrypted with another key
			LOGGER.warn("Remembered login of {} unreadable: {}", c.getUsername(), e.getMessage());
			dao.remove(c);
			remembered = null;
		}
		if (remembered == null) {
			// A login matches only on both user and series.
			if (dao.findByUsername(c.getUsername()).stream().anyMatch(l -> c.getUsername().equals(l.getLoginKey().getUsername())
					&& c.getSerie().equals(l.getLoginKey().getSerie()))) {
				// a known series with another token: the DAO removes every login of the user
				LOGGER.warn("Remembered login of {} with a wrong token: its logins are removed", c.getUsername());
				dao.generateNewCookie(c.getUsername(), null, null, null, null, null, c);
			}
			// The browser's cookie is deleted whether or not the series was known.
			writeCookie(null);
			message = "The remembered login is not valid: log in again";
			return null;
		}
		user = remembered.getLoginKey().getUsername();
		if (remembered.getProvider() != null) {
			// The remembered provider is set on the session before the back-end session is opened.
			session.setTelbetixProvider(remembered.getProvider());
		}
		final String page = open(user, remembered.getPassword());
		if (page == null) {
			// A remembered login that the back end refuses is removed both from the store and from
			// the browser.
			dao.remove(c);
			writeCookie(null);
		} else {
			// Passing c renews the token under the same series.
			remember(user, remembered.getPassword(), c);
		}
		return page;
	}

	private String open(final String u, final String p) {
		// A previous login of this session fires @Logout first, so every @Login is followed by
		// exactly one @Logout.
		end();
		message = null;
		try {
			final TelbetixTable t = run(WebUpFUNProvider.LOGIN_FUN, u, p);
			// An empty answer still counts as success. The user stays as typed, and the session
			// gets no token.
			final Map<String, String> answer = t.getRowCount() == 0 ? new HashMap<>() : values(t.getRows().get(0));
			final String backendUser = answer.get(USER);
			session.setUserAS400(backendUser == null || backendUser.isEmpty() ? u : backendUser);
			session.setConnectionCode(answer.get(SESSION));
			// An empty LIRA value is stored as null.
			session.setLira(answer.get(LIRA) == null || answer.get(LIRA).isEmpty() ? null : answer.get(LIRA));
		} catch (final RuntimeException e) {
			LOGGER.info("Login of {} refused: {}", u, e.getMessage());
			message = e.getMessage();
			return null;
		}
		// Read only after the back-end user and token are set, because its FUNs run with that
		// user.
		readConfiguration();
		// Without a back-end token, a random id identifies the session, so the login and logout
		// events still match each other.
		logged = new LoginEvent(session.getConnectionCode() != null ? session.getConnectionCode() : UUID.randomUUID().toString(),
				session.getUserAS400());
		loginEvent.fire(logged);
		return WEBUP_PAGE;
	}

	/** Ends the session: fires {@code @Logout}, forgets the remembered login, drops the HTTP session. */
	public String logout() {
		end();
		final LoginCookie c = cookie();
		if (c != null && dao() != null) {
			dao().remove(c);
		}
		writeCookie(null);
		final FacesContext fc = FacesContext.getCurrentInstance();
		if (fc != null) {
			// Invalidating the session destroys this bean. end() has already cleared logged, so
			// @PreDestroy fires nothing a second time.
			fc.getExternalContext().invalidateSession();
		}
		return LOGIN_PAGE;
	}

	@PreDestroy
	void end() {
		if (logged != null) {
			final LoginEvent e = logged;
			// logged is cleared before the event fires, so a call to end() reached from a listener
			// fires no second @Logout.
			logged = null;
			logoutEvent.fire(e);
		}
	}

	/** The user's settings, styles and provider variables; a back end lacking one is only logged. */
	private void readConfiguration() {
		final String u = session.getUserAS400();
		try {
			for (final Row r : run(WebUpFUNProvider.USER_CONFIGURATION, u).getRows()) {
				final Map<String, String> v = values(r);
				final String value = v.getOrDefault(VALUE, "");
				if ("Locale".equalsIgnoreCase(v.get(SETTING)) && !value.isEmpty()) {
					// Underscores are accepted: "it_IT" becomes the tag "it-IT".
					webup.setLocale(Locale.forLanguageTag(value.replace('_', '-')));
				} else if ("Debug".equalsIgnoreCase(v.get(SETTING))) {
					// Yes, 1 or true turn debug on (Yes and true in any case); any other value, an
					// empty one included, turns it off.
					webup.setDebug("Yes".equalsIgnoreCase(value) || "1".equals(value) || "true".equalsIgnoreCase(value));
				}
			}
		} catch (final RuntimeException e) {
			LOGGER.warn("No user configuration for {}: {}", u, e.getMessage());
		}
		try {
			final Map<String, Map<String, String>> styles = new HashMap<>();
			for (final Row r : run(WebUpFUNProvider.STYLES_LOAD, u).getRows()) {
				final Map<String, String> v = values(r);
				// NAME is removed, empty values are dropped, and rows without a name are skipped.
				// A row NAME=title, COLOR=red, FONT="" stores "title" -> {COLOR=red}.
				final String name = v.remove(NAME);
				v.values().removeIf(String::isEmpty);
				if (name != null && !name.isEmpty()) {
					styles.put(name, v);
				}
			}
			webup.setStyles(styles);
		} catch (final RuntimeException e) {
			LOGGER.warn("No styles for {}: {}", u, e.getMessage());
		}
		try {
			webup.executeAssignments(run(WebUpFUNProvider.TELBETIX_PROVIDER_VARIABLES, u).getVariables());
		} catch (final RuntimeException e) {
			LOGGER.warn("No provider variables for {}: {}", u, e.getMessage());
		}
	}

	/** Stores the login (renewing the old cookie's series when given) and sends its cookie. */
	private void remember(final String u, final String p, final LoginCookie old) {
		final PersistentLoginDAO dao = dao();
		if (dao != null) {
			writeCookie(dao.generateNewCookie(u, p, null, null, null, session.getTelbetixProvider(), old));
		}
	}

	private PersistentLoginDAO dao() {
		return persistentLoginDAO.isResolvable() ? persistentLoginDAO.get() : null;
	}

	/** The remembered login of the request's cookie: user, series and token, each URL-encoded, joined by ':'. */
	private static LoginCookie cookie() {
		final FacesContext fc = FacesContext.getCurrentInstance();
		final Object v = fc == null ? null : fc.getExternalContext().getRequestCookieMap().get(REMEMBER_COOKIE);
		// URLEncoder encodes ':' as %3A, so only the two separators split the value. Any other
		// number of parts makes the cookie ignored.
		final String[] parts = v instanceof Cookie ? ((Cookie) v).getValue().split(":") : new String[0];
		if (parts.length != 3) {
			return null;
		}
		try {
			final LoginCookie c = new LoginCookie();
			c.setUsername(URLDecoder.decode(parts[0], "UTF-8"));
			c.setSerie(URLDecoder.decode(parts[1], "UTF-8"));
			c.setToken(URLDecoder.decode(parts[2], "UTF-8"));
			return c;
		} catch (final UnsupportedEncodingException | IllegalArgumentException e) {
			return null;
		}
	}

	/** Sends the cookie of the login until its expiry; null deletes the browser's cookie. */
	private static void writeCookie(final LoginCookie c) {
		final FacesContext fc = FacesContext.getCurrentInstance();
		if (fc == null) {
			return;
		}
		final ExternalContext ec = fc.getExternalContext();
		final Map<String, Object> p = new HashMap<>();
		// The path is the context path, or "/" for the root context, so deleting the cookie hits
		// the same path it was set on.
		p.put("path", ec.getRequestContextPath().isEmpty() ? "/" : ec.getRequestContextPath());
		p.put("httpOnly", Boolean.TRUE);
		String value = "";
		// An empty value with maxAge 0 deletes the browser's cookie.
		int maxAge = 0;
		if (c != null) {
			try {
				value = URLEncoder.encode(c.getUsername(), "UTF-8") + ':' + URLEncoder.encode(c.getSerie(), "UTF-8") + ':'
						+ URLEncoder.encode(c.getToken(), "UTF-8");
			} catch (final UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			// No expiry gives -1, a cookie for the browser session only. Otherwise it is the
			// seconds left, at least 1, so an almost expired login is not sent as a deletion:
			// 90,500 ms left gives 90.
			maxAge = c.getExpirationDate() == null ? -1
					: (int) Math.max(1, (c.getExpirationDate().getTime() - System.currentTimeMillis()) / 1000);
		}
		p.put("maxAge", maxAge);
		ec.addResponseCookie(REMEMBER_COOKIE, value, p);
	}

	private TelbetixTable run(final String key, final Object... args) {
		final String template = funProvider.getFUN(key);
		if (template == null) {
			// A RuntimeException: login() treats it as a refusal, while readConfiguration only
			// logs it.
			throw new IllegalStateException("No FUN " + key + " in fun.properties");
		}
		return gateway.get(TelbetixTable.class, funBuilder.buildAsStringStrFun(template, args));
	}

	/** The codes of the row by column code. */
	private static Map<String, String> values(final Row r) {
		final Map<String, String> v = new LinkedHashMap<>();
		for (final Map.Entry<String, Cell> e : r.entrySet()) {
			final String c = e.getValue() == null || e.getValue().getTelbetixObject() == null ? null
					: e.getValue().getTelbetixObject().getCodice();
			// A missing cell, or a cell without an object, reads as "".
			v.put(e.getKey(), c == null ? "" : c);
		}
		return v;
	}

	public boolean isLoggedIn() {
		return logged != null;
	}

	public String getUser() {
		return user;
	}

	public void setUser(final String user) {
		this.user = user;
	}

	/** Never kept: it is dropped as soon as the login is tried. */
	public String getPassword() {
		// Always null, so the page never renders a password back.
		return null;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	/** "Stay logged in" was asked. */
	public boolean isRemember() {
		return remember;
	}

	public void setRemember(final boolean remember) {
		this.remember = remember;
	}

	/** The back end's refusal of the last login, null when none. */
	public String getMessage() {
		return message;
	}
}
