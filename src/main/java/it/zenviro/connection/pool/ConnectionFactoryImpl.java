package it.zenviro.connection.pool;

import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.service.config.ConfiguredService;
import com.telbetix.service.config.ServiceConfig;
import com.telbetix.service.config.ServiceType;
import com.telbetix.service.config.WebupServiceConfig;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.ProviderConnection;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.sico.conn.Logger;

import java.io.Serializable;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.servlet.ServletContext;

/**
 * Opens {@link ProviderConnection}s to the back end. Its address is the current session's provider; without
 * one, the system property {@value #PROVIDER_URL}, else the web-app setting (context-param) of the same name.
 * Each request is logged to the {@link Logger} bean.
 */
@ApplicationScoped
public class ConnectionFactoryImpl implements TelbeTixConnectionFactory, Serializable {

	private static final long serialVersionUID = 1L;

	public static final String PROVIDER_URL = "telbetix.provider.url";
	/** Milliseconds allowed for connecting and for the answer (default 60000). */
	public static final String PROVIDER_TIMEOUT = "telbetix.provider.timeout";
	/**
	 * Also used when the timeout property is not an integer.
	 */
	private static final int DEFAULT_TIMEOUT = 60000;

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	@Inject
	private Instance<Logger> requestLoggerInstance;

	@Inject
	private Instance<ServletContext> servletContextInstance;

	@Inject
	@ServiceConfig
	private Instance<WebupServiceConfig> serviceConfigInstance;

	@Override
	public Connection getConnection() {
		LoocupSession session = getLoocupSession();
		// Outside a session the connection has no user or token, and the address must come from
		// the property or web-app setting.
		String user = session != null ? session.getUserAS400() : null;
		String token = session != null ? session.getConnectionCode() : null;
		return new ProviderConnection(getProviderUrl(session), user, token, getRequestLogger(), getTimeout());
	}

	/** A FUN goes to the provider of the session, unless the service configuration names one for its service. */
	@Override
	public Connection getConnection(String fun) {
		// An unparsable FUN, or one whose service is not a provider with a URL, goes to the
		// session's provider.
		String url = getConfiguredUrl(fun);
		if (url == null) {
			return getConnection();
		}
		LoocupSession session = getLoocupSession();
		return new ProviderConnection(url, session != null ? session.getUserAS400() : null,
				session != null ? session.getConnectionCode() : null, getRequestLogger(), getTimeout());
	}

	/** The URL of the FUN's service when it is configured as served by a provider of its own. */
	String getConfiguredUrl(String fun) {
		// Without exactly one service configuration bean, every FUN uses the session's provider.
		if (fun == null || !isResolvable(serviceConfigInstance)) {
			return null;
		}
		String name;
		try {
			name = new FUNParser().parse(fun).getFunzione();
		} catch (RuntimeException e) {
			return null;
		}
		// The service name is trimmed before lookup, and the configured URL is trimmed before use.
		ConfiguredService s = name == null ? null : serviceConfigInstance.get().getServiceByName(name.trim());
		return s == null || s.getType() != ServiceType.PROVIDER || isBlank(s.getUrl()) ? null : s.getUrl().trim();
	}

	String getProviderUrl(LoocupSession session) {
		String url = session != null ? session.getTelbetixProvider() : null;
		// Blank counts as absent at each step, so a whitespace-only session provider falls through
		// to the system property.
		if (isBlank(url)) {
			url = System.getProperty(PROVIDER_URL);
		}
		if (isBlank(url) && isResolvable(servletContextInstance)) {
			url = servletContextInstance.get().getInitParameter(PROVIDER_URL);
		}
		if (isBlank(url)) {
			// Fails before any connection object exists, so a missing address shows as a
			// configuration error, not an HTTP failure.
			throw new TelbeTixException("No back-end address: set the system property or web-app setting " + PROVIDER_URL);
		}
		return url.trim();
	}

	private static int getTimeout() {
		try {
			// Read for every new connection, so a changed property applies to the next one;
			// surrounding blanks are ignored.
			return Integer.parseInt(System.getProperty(PROVIDER_TIMEOUT, String.valueOf(DEFAULT_TIMEOUT)).trim());
		} catch (NumberFormatException e) {
			return DEFAULT_TIMEOUT;
		}
	}

	/** Null outside a user session (no active session scope). */
	private LoocupSession getLoocupSession() {
		if (!isResolvable(loocupSessionInstance)) {
			return null;
		}
		try {
			LoocupSession s = loocupSessionInstance.get();
			// touches the proxy, which fails when no session is active
			s.getTelbetixProvider();
			return s;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Logger getRequestLogger() {
		// With no logger bean the connection writes only its own debug log.
		return isResolvable(requestLoggerInstance) ? requestLoggerInstance.get() : null;
	}

	private static boolean isResolvable(Instance<?> instance) {
		// Ambiguous counts as missing, so get() is never called with two candidate beans.
		return instance != null && !instance.isUnsatisfied() && !instance.isAmbiguous();
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
