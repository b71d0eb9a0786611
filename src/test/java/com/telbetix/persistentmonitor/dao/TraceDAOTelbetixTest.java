/*
 * Saves three traces over two connections and checks the trace DAO's per-connection query in
 * logical order, the distinct connection codes, and removal by connection.
 */
package com.telbetix.persistentmonitor.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.persistence.InMemoryEntityManager;
import com.telbetix.persistentmonitor.Trace;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;

/** Traces on an in-memory database. */
@EnableWeld
class TraceDAOTelbetixTest {

	@WeldSetup
	WeldInitiator weld = WeldInitiator.of(TraceDAOTelbetix.class, InMemoryEntityManager.class);

	@Inject
	TraceDAO dao;

	@Test
	void tracesOfAConnectionInLogicalOrder() throws Exception {
		dao.save(trace("A", 2));
		dao.save(trace("B", 1));
		// The traces are saved out of order, so the query must sort: A's request numbers come back
		// as 1, then 2.
		dao.save(trace("A", 1));

		final List<Trace> a = dao.findByCodConnOrderByLogicalOrder("A");
		assertEquals(Arrays.asList(1L, 2L), a.stream().map(Trace::getRequestNumber).collect(Collectors.toList()));
		assertEquals(new HashSet<>(Arrays.asList("A", "B")), new HashSet<>(dao.findCodConns()));
		dao.removeByCodConn("A");
		// Removing A leaves only B's single trace.
		assertEquals(1, dao.findAllOrderByLogicalOrder().size());
	}

	/**
	 * Builds a trace with FUN number 1 and a fixed source, so the traces of one connection differ
	 * only by request number.
	 */
	private static Trace trace(final String conn, final long request) {
		final Trace t = new Trace();
		t.setCodConn(conn);
		t.setRequestNumber(request);
		t.setFunNumber(1L);
		t.setSource("http://127.0.0.1:1/");
		return t;
	}
}
