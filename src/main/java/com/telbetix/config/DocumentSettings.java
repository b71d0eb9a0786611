package com.telbetix.config;

import com.telbetix.annotation.H53ServiceEndpoint;
import com.telbetix.comp.event.Login;
import com.telbetix.comp.login.listener.LoginEvent;
import com.telbetix.internalservices.rds.SessionInfo;
import com.telbetix.internalservices.rds.ws.RdsWSConnector;

import it.zenviro.comp.ComponentType;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.Initialized;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings of the document services and what is made from them: the address of the report (H53)
 * service, the RDS (remote display) session opened at login, and the views of EXC and EDT.
 */
@ApplicationScoped
public class DocumentSettings {

	private static final Logger LOGGER = LoggerFactory.getLogger(DocumentSettings.class);

	/** Address of the H53 report service (G53 prints of a provider that is not a FUN provider). */
	public static final String H53_URL = "telbetix.h53.url";
	/** Root address of the remote display (RDS) web services; none = no RDS session. */
	public static final String RDS_URL = "telbetix.rds.url";
	/** Environment, system code and language of the RDS session (the user is the login user). */
	public static final String RDS_ENV = "telbetix.rds.env";
	public static final String RDS_SIGLA = "telbetix.rds.sigla";
	public static final String RDS_LANG = "telbetix.rds.lang";
	/** The views of EXC content and of the source editor (not visual types, so they name none). */
	public static final String EXC_VIEW = "/components/web/exc/exc.xhtml";
	public static final String EDT_VIEW = "/components/web/edt/edt.xhtml";

	@Inject
	private WebupSettings settings;

	@Inject
	private SessionInfo rdsSession;

	@Produces
	@H53ServiceEndpoint
	public String getH53ServiceEndpoint() {
		// Unset gives an empty string, not null.
		return settings.get(H53_URL, "");
	}

	/** EXC content and the source editor are shown, when a page holds them, by their own views. */
	void start(@Observes @Initialized(ApplicationScoped.class) final Object init) {
		// Only a missing view is filled in, so a view already set is kept.
		if (ComponentType.EXC.getViewId() == null) {
			ComponentType.EXC.setViewId(EXC_VIEW);
		}
		if (ComponentType.EDT.getViewId() == null) {
			ComponentType.EDT.setViewId(EDT_VIEW);
		}
	}

	/** At login the user's RDS session is opened at the RDS address, when one is set. */
	void onLogin(@Observes @Login final LoginEvent e) {
		final String root = settings.get(RDS_URL, "");
		// Without an RDS address no session is opened and the RDS fields are left untouched.
		if (root.isEmpty()) {
			return;
		}
		// One trailing slash is dropped, e.g. "a/rds/" becomes "a/rds".
		rdsSession.setWaRoot(root.endsWith("/") ? root.substring(0, root.length() - 1) : root);
		rdsSession.setEnv(settings.get(RDS_ENV, "DEFAULT"));
		rdsSession.setSigla(settings.get(RDS_SIGLA, "WEBUP"));
		rdsSession.setLang(settings.get(RDS_LANG, "en"));
		rdsSession.setUserRds(e.getUser());
		// A failure is only logged, so the login goes on without an RDS session.
		try {
			RdsWSConnector.initializeHttpSession(rdsSession);
		} catch (final Exception ex) {
			LOGGER.warn("The RDS session at {} cannot be opened: {}", root, ex.getMessage());
		}
	}
}
