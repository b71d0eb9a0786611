package com.telbetix.persistence;

import com.telbetix.annotation.PersistenceEM;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Disposes;
import javax.enterprise.inject.Produces;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnit;

/**
 * Gives the {@link PersistenceEM} entity manager: one per request, of the resource-local unit
 * {@value #UNIT} (remembered logins, traces), whose callers run their own transactions.
 */
@ApplicationScoped
public class EntityManagerProducer {

	public static final String UNIT = "telbetix";

	@PersistenceUnit(unitName = UNIT)
	private EntityManagerFactory entityManagerFactory;

	@Produces
	@PersistenceEM
	@RequestScoped
	public EntityManager createEntityManager() {
		// Request scoped, so each request gets its own manager, closed by closeEntityManager when
		// the request ends.
		return entityManagerFactory.createEntityManager();
	}

	public void closeEntityManager(@Disposes @PersistenceEM EntityManager entityManager) {
		// A manager a caller already closed is left alone.
		if (entityManager.isOpen()) {
			// A transaction a caller left open is rolled back, never committed.
			if (entityManager.getTransaction().isActive()) {
				entityManager.getTransaction().rollback();
			}
			entityManager.close();
		}
	}
}
