/*
 * Opens one EntityManagerFactory and one EntityManager when the application-scoped bean starts.
 * The same manager is handed to every injection point qualified by PersistenceEM. Both are closed
 * when the container ends.
 */
package com.telbetix.persistence;

import com.telbetix.annotation.PersistenceEM;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/** Tests: the {@link PersistenceEM} entity manager on a new in-memory H2 database per container. */
@ApplicationScoped
public class InMemoryEntityManager {

	private EntityManagerFactory factory;
	private EntityManager entityManager;

	@PostConstruct
	void open() {
		final Map<String, String> p = new HashMap<>();
		p.put("eclipselink.persistencexml", "META-INF/test-persistence.xml");
		// A random UUID in the database name gives each container its own database.
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open.
		p.put("javax.persistence.jdbc.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
		// The unit named test is read from the persistence file given by the property above.
		factory = Persistence.createEntityManagerFactory("test", p);
		entityManager = factory.createEntityManager();
	}

	@Produces
	@PersistenceEM
	public EntityManager get() {
		return entityManager;
	}

	@PreDestroy
	void close() {
		// The manager is closed before the factory that created it.
		entityManager.close();
		factory.close();
	}
}
