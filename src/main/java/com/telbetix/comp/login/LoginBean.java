package com.telbetix.comp.login;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.event.Login;
import com.telbetix.comp.event.Logout;
import com.telbetix.comp.login.listener.LoginEvent;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.fun.FunBuilder;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PreDestroy;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The login of the session. The back end checks the user and password (FUN {@code loginFun}) and
 * gives the session's back-end user and token; then the user's configuration, styles and
 * provider variables are read into the session hub, and {@code @Login} is fired. A refusal reaches
 * the user as the back end's message. Logout, or the end of the HTTP session, fires {@code @Logout}.
 */
@Named("login")
@SessionScoped
public class LoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(LoginBean.class);

	public static final String LOGIN_PAGE = "/sections/web/login/login.xhtml?faces-redirect=true";
	public static final String WEBUP_PAGE = "/sections/web/webup/webup.xhtml?faces-redirect=true";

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
	@Logout
	private Event<LoginEvent> logoutEvent;

	private String user;
	private String password;
	private String message;
	private LoginEvent logged;

	/** Opens the back-end session; on refusal stays on the page with the back end's message. */
	public String login() {
		end();
		message = null;
		final String u = user == null ? "" : user.trim();
		final String p = password == null ? "" : password;
		password = null;
		try {
			final TelbetixTable t = run(WebUpFUNProvider.LOGIN_FUN, u, p);
			final Map<String, String> answer = t.getRowCount() == 0 ? new HashMap<>() : values(t.getRows().get(0));
			final String backendUser = answer.get(USER);
			session.setUserAS400(backendUser == null || backendUser.isEmpty() ? u : backendUser);
			session.setConnectionCode(answer.get(SESSION));
			session.setLira(answer.get(LIRA) == null || answer.get(LIRA).isEmpty() ? null : answer.get(LIRA));
		} catch (final RuntimeException e) {
			LOGGER.info("Login of {} refused: {}", u, e.getMessage());
			message = e.getMessage();
			return null;
		}
		readConfiguration();
		logged = new LoginEvent(session.getConnectionCode() != null ? session.getConnectionCode() : UUID.randomUUID().toString(),
				session.getUserAS400());
		loginEvent.fire(logged);
		return WEBUP_PAGE;
	}

	/** Ends the session: fires {@code @Logout} and drops the HTTP session. */
	public String logout() {
		end();
		final FacesContext fc = FacesContext.getCurrentInstance();
		if (fc != null) {
			fc.getExternalContext().invalidateSession();
		}
		return LOGIN_PAGE;
	}

	@PreDestroy
	void end() {
		if (logged != null) {
			final LoginEvent e = logged;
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
					webup.setLocale(Locale.forLanguageTag(value.replace('_', '-')));
				} else if ("Debug".equalsIgnoreCase(v.get(SETTING))) {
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

	private TelbetixTable run(final String key, final Object... args) {
		final String template = funProvider.getFUN(key);
		if (template == null) {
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
		return null;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	/** The back end's refusal of the last login, null when none. */
	public String getMessage() {
		return message;
	}
}
