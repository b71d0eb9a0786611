/*
 * Runs the request logger with the trace logger, the log and trace DAOs and an in-memory entity
 * manager. The test wires the entity manager into LogEAO by hand. Inside one transaction it logs
 * one request before switching the log on and one after. It expects a single Log row for the
 * second FUN with its duration, a single trace, and the injected Logger to be a TraceLogger.
 */
package it.zenviro.webapp.db.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.PersistenceEM;
import com.telbetix.persistence.InMemoryEntityManager;
import com.telbetix.persistentmonitor.TraceLogger;
import com.telbetix.persistentmonitor.dao.TraceDAO;
import com.telbetix.persistentmonitor.dao.TraceDAOTelbetix;

import it.zenviro.sico.conn.Logger;
import it.zenviro.sico.conn.Request;
import it.zenviro.webapp.db.logger.model.Log;
import it.zenviro.webapp.db.logger.model.dao.LogEAO;

import java.util.List;

import javax.inject.Inject;
import javax.persistence.EntityManager;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;

/** The request log: while it is on, each back-end request is a Log row and a trace. */
@EnableWeld
class RequestLogTest {

	/**
	 * of() activates no extra contexts, as none of these beans needs a session or request.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.of(TelbetixLogger.class, TraceLogger.class, LogEAO.class, TraceDAOTelbetix.class,
			InMemoryEntityManager.class);

	/**
	 * Cast to TelbetixLogger below and checked to be a TraceLogger at the end, so both hold for
	 * the bean that resolves.
	 */
	@Inject
	Logger logger;

	@Inject
	TraceDAO traces;

	@Inject
	@PersistenceEM
	EntityManager em;

	@Test
	void requestsAreStoredOnlyWhileTheLogIsOn() {
		// the container would inject the log's entity manager and run the insert in its own transaction
		final LogEAO logEAO = ((TelbetixLogger) logger).getLogEAO();
		// Both the entity manager and the open transaction must be in place before the first log
		// call, so the persist runs inside this transaction.
		logEAO.setEntityManager(em);
		em.getTransaction().begin();
		// The arguments are id, FUN, response, duration 12 and queue URL; the log is still off, so
		// nothing is expected to be stored.
		logger.log(new Request("r1", "F(EXB;CUSTOMERS;LIST)", "<UiTelbetix/>", 12, "http://127.0.0.1:1/"));
		logger.setActive(true);
		logger.log(new Request("r2", "F(TRE;ORDERS;TREE)", "<UiTelbetix/>", 7, "http://127.0.0.1:1/"));
		// Committed before findAll, so the stored row is read back.
		em.getTransaction().commit();

		final List<Log> logs = logEAO.findAll();
		assertEquals(1, logs.size());
		assertEquals("F(TRE;ORDERS;TREE)", logs.get(0).getFun());
		// 7 is the duration given to the second request.
		assertEquals(7, logs.get(0).getDuration());
		// One trace as well, so traces are also kept only while the log is on.
		assertEquals(1, traces.findAllOrderByLogicalOrder().size());
		assertTrue(logger instanceof TraceLogger);
	}
}
