package it.zenviro.webapp.db.logger;

import com.telbetix.config.WebupSettings;

import it.zenviro.sico.conn.Logger;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.Initialized;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

/**
 * Switches the request log ({@link TelbetixLogger}) on at the start of the application when the
 * setting {@value #REQUEST_LOG} is true (system property or web.xml context-param).
 */
@ApplicationScoped
public class RequestLogSetting {

	public static final String REQUEST_LOG = "telbetix.requestlog";

	@Inject
	private WebupSettings settings;

	@Inject
	private Logger requestLogger;

	/**
	 * Runs once when the application context starts. Any value other than "true" (in any case),
	 * after trimming, leaves the log off.
	 */
	void start(@Observes @Initialized(ApplicationScoped.class) final Object context) {
		requestLogger.setActive(Boolean.parseBoolean(settings.get(REQUEST_LOG, "false").trim()));
	}
}
