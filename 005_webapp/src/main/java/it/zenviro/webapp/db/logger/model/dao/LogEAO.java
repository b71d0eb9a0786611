/*
 * Stores and reads Log entities in the "telbetix-log" persistence unit. Methods run without a
 * transaction by default; persist overrides this, running asynchronously in a new transaction, so
 * the logging caller neither waits nor shares its transaction.
 */
package it.zenviro.webapp.db.logger.model.dao;

import it.zenviro.webapp.db.logger.model.Log;

import java.util.Calendar;
import java.util.List;

import javax.ejb.Asynchronous;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

@Stateless
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class LogEAO {
	@PersistenceContext(unitName = "telbetix-log")
	private EntityManager entityManager;

	public List<Log> findAll() {
		TypedQuery<Log> typedQuery = getEntityManager().createNamedQuery(Log.LAST_LOGS, Log.class);
		java.util.Calendar calendar = Calendar.getInstance();
		// The query cutoff is one hour before now, e.g. at 10:30 the parameter is 09:30, so
		// findAll reads only recent logs.
		calendar.add(Calendar.HOUR, -1);

		typedQuery.setParameter("timestamp", calendar, TemporalType.TIMESTAMP);
		return typedQuery.getResultList();
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void persist(Log log) {
		getEntityManager().persist(log);
	}
}
