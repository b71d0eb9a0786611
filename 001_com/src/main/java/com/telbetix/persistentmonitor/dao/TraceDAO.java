/*
 * Declares storage operations for Trace records: saving them, reading all traces or one
 * connection's traces in a fixed logical order, listing distinct connection codes, and deleting by
 * connection, source, age or all at once.
 */
package com.telbetix.persistentmonitor.dao;

import com.telbetix.persistentmonitor.Trace;

import java.io.Serializable;
import java.util.List;

public interface TraceDAO extends Serializable {

	void save(Trace newTrace) throws Exception;
	List<Trace> findAllOrderByLogicalOrder();
	void removeAll();
	void removeByCodConn(String codConn);
	void removeByCodConnAndSource(String codConn, String source);
	void removeOlderThan(int days);
	List<Trace> findByCodConnOrderByLogicalOrder(String codConn);
	List<Trace> findByCodConnAndSourceOrderByLogicalOrder(String codConn, String source);
	List<String> findCodConns();

}
