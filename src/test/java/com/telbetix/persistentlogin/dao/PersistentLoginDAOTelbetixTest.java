/*
 * Tests the remembered-login DAO, with Weld wiring it to the in-memory entity manager. A cookie is
 * made from a user name and password, then found again to read the password back. It is then
 * renewed on the same series with a new token. A token that does not match its series makes the
 * DAO drop every login of that user.
 */
package com.telbetix.persistentlogin.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.persistence.InMemoryEntityManager;
import com.telbetix.persistentlogin.KeyManager;
import com.telbetix.persistentlogin.LoginCookie;
import com.telbetix.persistentlogin.PersistentLogin;
import com.telbetix.persistentlogin.PersistentLoginKey;

import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;

/** Remembered logins on an in-memory database. */
@EnableWeld
class PersistentLoginDAOTelbetixTest {

	/**
	 * WeldInitiator.of adds only the listed classes, so InMemoryEntityManager is the only producer
	 * of the qualified entity manager.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.of(PersistentLoginDAOTelbetix.class, PersistentLogin.class, PersistentLoginKey.class,
			KeyManager.class, InMemoryEntityManager.class);

	@Inject
	PersistentLoginDAO dao;

	@Test
	void cookieGivesThePasswordAndIsRenewedOnItsSeries() throws Exception {
		// The last argument is null, so a new series is started.
		final LoginCookie first = dao.generateNewCookie("demo", "secret", null, null, null, "http://127.0.0.1:1/", null);
		final PersistentLogin login = dao.find(first);
		assertEquals("secret", login.getPassword());
		// The stored form differs from the plain password, yet find still gives the plain password
		// back.
		assertNotEquals("secret", login.getEncryptedPassword());

		// Passing the old cookie renews it: the series stays, the token changes, and the old token
		// then finds nothing, leaving a single login.
		final LoginCookie renewed = dao.generateNewCookie("demo", "secret", null, null, null, "http://127.0.0.1:1/", first);
		assertEquals(first.getSerie(), renewed.getSerie());
		assertNotEquals(first.getToken(), renewed.getToken());
		assertNull(dao.find(first));
		assertEquals("secret", dao.find(renewed).getPassword());
		assertEquals(1, dao.findAll().size());
	}

	@Test
	void tamperedTokenRemovesEveryLoginOfTheUser() throws Exception {
		final LoginCookie c = dao.generateNewCookie("demo", "secret", null, null, null, null, null);
		// Two logins for demo and one for other, so the removal can be seen to touch one user
		// only.
		dao.generateNewCookie("demo", "secret", null, null, null, null, null);
		dao.generateNewCookie("other", "pw", null, null, null, null, null);
		final LoginCookie tampered = new LoginCookie();
		tampered.setUsername("demo");
		tampered.setSerie(c.getSerie());
		// The series is right but the token is wrong.
		tampered.setToken(c.getToken() + "x");

		assertNull(dao.find(tampered));
		// Renewing with the tampered cookie gives no cookie.
		assertNull(dao.generateNewCookie("demo", "secret", null, null, null, null, tampered));
		assertTrue(dao.findByUsername("demo").isEmpty());
		// Only the login of other remains.
		assertEquals(1, dao.findAll().size());
	}
}
