/*
 * Persists Trace records and queries or deletes them with JPA criteria queries. Reads sort rows by
 * request number, then by function number, then by source in descending order where sources
 * differ; the full listing sorts by connection code first. Each write joins the caller's
 * resource-local transaction when one is active, and otherwise begins and commits its own. No
 * method catches exceptions, so failures reach the caller.
 */
package com.telbetix.persistentmonitor.dao;

import com.telbetix.annotation.PersistenceEM;
import com.telbetix.persistentmonitor.Trace;

import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.lang.time.DateUtils;

@Stateless
public class TraceDAOTelbetix implements TraceDAO {

	private static final long serialVersionUID = 1L;

	/**
	 * getTransaction is called on this resource-local entity manager for every write.
	 */
	@Inject
	@PersistenceEM
	EntityManager entityManager;
	
	EntityManager getEntityManager() {
		return entityManager;
	}

	void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}
	
	@Override
	public void save(Trace newTrace) throws Exception {
		final EntityTransaction et = getEntityManager().getTransaction();
		if(et.isActive()) {
			getEntityManager().persist(newTrace);
		}else {
			et.begin();
			getEntityManager().persist(newTrace);
			et.commit();
		}
		
	}
	
	
	@Override
	public List<Trace> findAllOrderByLogicalOrder(){
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaQuery<Trace> q = cb.createQuery(Trace.class);
	    Root<Trace> root = q.from(Trace.class);
	    q.select(root);
	    q.orderBy(cb.asc(root.get("codConn")), cb.asc(root.get("requestNumber")), cb.asc(root.get("funNumber")), cb.desc(root.get("source"))); 
	    TypedQuery<Trace> tq = getEntityManager().createQuery(q);
	    return tq.getResultList();
	}

	@Override
	public void removeAll() {
		// Bulk delete of the whole table. A criteria delete bypasses the persistence context, so
		// Trace entities already loaded stay in memory.
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaDelete<Trace> q = cb.createCriteriaDelete(Trace.class);
	    q.from(Trace.class);
	    // A criteria delete with no where clause removes every Trace row.
	    Query query = getEntityManager().createQuery(q);
	    final EntityTransaction et = getEntityManager().getTransaction();
	    if(et.isActive()) {
	    	query.executeUpdate();
		}else {
			et.begin();
			query.executeUpdate();
			et.commit();
		}
	}

	@Override
	public List<Trace> findByCodConnOrderByLogicalOrder(String codConn) {
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaQuery<Trace> q = cb.createQuery(Trace.class);
	    Root<Trace> root = q.from(Trace.class);
	    q.select(root).where(cb.equal(root.get("codConn"), codConn));
	    q.orderBy(cb.asc(root.get("requestNumber")), cb.asc(root.get("funNumber")), cb.desc(root.get("source"))); 
	    TypedQuery<Trace> tq = getEntityManager().createQuery(q);
	    return tq.getResultList();
	}
	

	@Override
	public List<Trace> findByCodConnAndSourceOrderByLogicalOrder(String codConn, String source) {
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaQuery<Trace> q = cb.createQuery(Trace.class);
	    Root<Trace> root = q.from(Trace.class);
	    q.select(root).where(
	    		cb.and(
	    				cb.equal(root.get("codConn"), codConn),
	    				cb.equal(root.get("source"), source)
	    				)
	    		);
	    
	    q.orderBy(cb.asc(root.get("requestNumber")), cb.asc(root.get("funNumber"))); 
	    TypedQuery<Trace> tq = getEntityManager().createQuery(q);
	    return tq.getResultList();
	}

	

	@Override
	public void removeByCodConn(String codConn) {
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaDelete<Trace> q = cb.createCriteriaDelete(Trace.class);
	    Root<Trace> root = q.from(Trace.class);
	    q.where(cb.equal(root.get("codConn"), codConn));
	    Query query = getEntityManager().createQuery(q);
	    final EntityTransaction et = getEntityManager().getTransaction();
	    if(et.isActive()) {
	    	query.executeUpdate();
		}else {
			et.begin();
			query.executeUpdate();
			et.commit();
		}
	}

	@Override
	public void removeByCodConnAndSource(String codConn, String source) {
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaDelete<Trace> q = cb.createCriteriaDelete(Trace.class);
	    Root<Trace> root = q.from(Trace.class);
	    q.where(
	    		cb.and(
	    				cb.equal(root.get("codConn"), codConn)
	    				,
	    				cb.equal(root.get("source"), source)
	    				)
	    		);
	    Query query = getEntityManager().createQuery(q);
	    final EntityTransaction et = getEntityManager().getTransaction();
	    if(et.isActive()) {
	    	query.executeUpdate();
		}else {
			et.begin();
			query.executeUpdate();
			et.commit();
		}
	}

	@Override
	public void removeOlderThan(int days) {
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaDelete<Trace> q = cb.createCriteriaDelete(Trace.class);
	    Root<Trace> root = q.from(Trace.class);
	    q.where(cb.lessThanOrEqualTo(root.get("creationDate"), DateUtils.addDays(new Date(), -days)));
	    Query query = getEntityManager().createQuery(q);
	    final EntityTransaction et = getEntityManager().getTransaction();
	    if(et.isActive()) {
	    	query.executeUpdate();
		}else {
			et.begin();
			query.executeUpdate();
			et.commit();
		}
	}

	@Override
	public List<String> findCodConns() {
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
	    CriteriaQuery<String> query = cb.createQuery(String.class);
	    Root<Trace> root = query.from( Trace.class );
	    query.multiselect(
	    			root.get("codConn").alias("codConn")
	    			)
	    			.groupBy(root.get("codConn"));
	    
	    TypedQuery<String> typedQuery = getEntityManager().createQuery(query);
		List<String> codConns = typedQuery.getResultList();
		return codConns;
	}
	

	
}
