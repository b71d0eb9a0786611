package com.telbetix.persistentmonitor;

import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.persistentmonitor.dao.TraceDAO;

import it.zenviro.sico.conn.Request;
import it.zenviro.webapp.db.logger.TelbetixLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Specializes;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The request log ({@link TelbetixLogger}) that, while it is on, also stores a {@link Trace} of each
 * back-end request: the session's connection code, the request's number in that connection, FUN
 * number 1 (one FUN per request) and, as source, the back-end address.
 */
@Specializes
@ApplicationScoped
public class TraceLogger extends TelbetixLogger {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(TraceLogger.class);

	@Inject
	private Instance<TraceDAO> traceDAO;

	@Inject
	@CurrentSession
	private Instance<LoocupSession> session;

	private final Map<String, AtomicLong> requestNumbers = new ConcurrentHashMap<>();

	@Override
	public void log(final Request request) {
		// The normal request log is always written, whether tracing is on or not.
		super.log(request);
		// Skips quietly when tracing is off or no TraceDAO bean can be resolved.
		if (isActive() && traceDAO.isResolvable()) {
			final Trace t = new Trace();
			t.setCodConn(connectionCode());
			// One counter per connection code, created atomically; a code's first request gets 1.
			// Counters are never removed, all requests without a code share the "" counter, and
			// numbering restarts when the application does.
			t.setRequestNumber(requestNumbers.computeIfAbsent(t.getCodConn(), k -> new AtomicLong()).incrementAndGet());
			t.setFunNumber(1L);
			t.setSource(request.getQueueId());
			try {
				traceDAO.get().save(t);
			} catch (final Exception e) {
				LOGGER.warn("Trace of request {} not stored: {}", request.getId(), e.getMessage());
			}
		}
	}

	/** The connection code of the current session; "" outside a session or before login. */
	private String connectionCode() {
		// Resolving the session can throw outside an active scope, which is treated as no session.
		try {
			final String c = session.isResolvable() ? session.get().getConnectionCode() : null;
			return c == null ? "" : c;
		} catch (final RuntimeException e) {
			return "";
		}
	}
}
