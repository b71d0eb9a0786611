/*
 * Runs the connection factory in Weld with a session, the request logger and a LogEAO that keeps
 * persisted logs in a list. The session is given the back end's URL and a user, and the logger is
 * switched on. One FUN is executed through a connection from the factory. The test expects the
 * answer row for the object's code, and exactly one Log whose FUN, response and queue id match the
 * request and provider.
 */
package it.zenviro.connection.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.webapp.db.logger.TelbetixLogger;
import it.zenviro.webapp.db.logger.model.Log;
import it.zenviro.webapp.db.logger.model.dao.LogEAO;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;

/** The factory as a bean: the session's provider is used, and each request goes to the request logger. */
@EnableWeld
class ConnectionFactoryImplTest {

	/** Keeps what TelbetixLogger persists. */
	@ApplicationScoped
	static class RecordingLogEAO extends LogEAO {
		private final List<Log> logs = new ArrayList<>();

		@Override
		public void persist(Log log) {
			logs.add(log);
		}

		List<Log> logs() {
			return logs;
		}
	}

	/**
	 * Only these four beans exist; the recording LogEAO is the only LogEAO, so TelbetixLogger gets
	 * it.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(ConnectionFactoryImpl.class, LoocupSession.class, TelbetixLogger.class, RecordingLogEAO.class)
			.activate(SessionScoped.class).build();

	@Inject
	ConnectionFactoryImpl factory;

	@Inject
	@CurrentSession
	LoocupSession session;

	@Inject
	TelbetixLogger requestLogger;

	@Inject
	RecordingLogEAO logEAO;

	@Test
	void requestToSessionProviderIsLogged() throws Exception {
		// start rather than startAsProvider: no provider property is set, so the connection can
		// only reach the back end through the session's provider.
		try (StandInBackend backend = StandInBackend.start()) {
			session.setTelbetixProvider(backend.getUrl());
			session.setUserAS400("USER1");
			// Turned on before the request so that the request is recorded.
			requestLogger.setActive(true);
			String fun = "F(EXB;OBJ_INFO;DESCRIPTION) 1(CN;CLI;42)";

			String answer;
			// The connection is closed before the assertions, which check what was logged for this
			// one request.
			try (Connection c = factory.getConnection(fun)) {
				assertEquals("USER1", c.getUsername());
				answer = c.prepareStatement(fun).executeToXMLString();
			}

			// Fld holds code 42 from the FUN's 1(CN;CLI;42) object; the answer is the message if
			// the check fails.
			assertTrue(answer.contains("Fld=\"42|Stand-in object 42|1\""), answer);
			assertEquals(1, logEAO.logs().size());
			Log log = logEAO.logs().get(0);
			assertEquals(fun, log.getFun());
			assertEquals(answer, log.getResponse());
			// The log's queue id is the provider URL the request went to.
			assertEquals(backend.getUrl(), log.getQueueId());
		}
	}
}
