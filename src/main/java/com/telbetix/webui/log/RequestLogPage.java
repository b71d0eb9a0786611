package com.telbetix.webui.log;

import com.telbetix.comp.login.LoginBean;
import com.telbetix.persistentmonitor.Trace;
import com.telbetix.persistentmonitor.dao.TraceDAO;

import it.zenviro.sico.conn.Logger;
import it.zenviro.webapp.db.logger.model.Log;
import it.zenviro.webapp.db.logger.model.dao.LogEAO;

import java.util.Collections;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * The page of the request log ({@code /sections/web/log/log.jsf}): the back-end requests of the
 * last hour ({@link LogEAO#findAll()}) and the stored traces, for a logged-in user.
 */
@Named("requestLog")
@RequestScoped
public class RequestLogPage {

	@Inject
	private LoginBean login;

	@Inject
	private Logger requestLogger;

	@Inject
	private Instance<LogEAO> logEAO;

	@Inject
	private Instance<TraceDAO> traceDAO;

	/** Sends a user who is not logged in to the login page. */
	public String check() {
		// A null outcome keeps the user on this page; the login outcome navigates away.
		return login.isLoggedIn() ? null : LoginBean.LOGIN_PAGE;
	}

	/** The request log is on. */
	public boolean isActive() {
		return requestLogger.isActive();
	}

	/** The requests of the last hour, newest first. */
	public List<Log> getLogs() {
		// Without a resolvable LogEAO the page shows an empty list instead of failing.
		return logEAO.isResolvable() ? logEAO.get().findAll() : Collections.<Log>emptyList();
	}

	/** The traces by connection, request and FUN. */
	public List<Trace> getTraces() {
		// Without a resolvable TraceDAO the page shows no traces instead of failing.
		return traceDAO.isResolvable() ? traceDAO.get().findAllOrderByLogicalOrder() : Collections.<Trace>emptyList();
	}
}
