/*
 * Checks routing by service: a system property named WebupServiceConfigProducer.PREFIX plus the
 * service name and ".url" sends that service's FUNs to the given URL. The session's own provider
 * is pointed where nothing answers. So the configured service JA_00_05 gets an answer, while
 * another service fails with TelbeTixException. The property is cleared after each test.
 */
package it.zenviro.connection.pool;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.service.config.WebupServiceConfigProducer;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixException;

import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A service configured as served by its own provider goes there; the others to the session's. */
@EnableWeld
class ServiceRoutingTest {

	/**
	 * For service JA_00_05 the key is the prefix followed by "JA_00_05.url".
	 */
	private static final String URL = WebupServiceConfigProducer.PREFIX + "JA_00_05.url";

	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(ConnectionFactoryImpl.class, LoocupSession.class, WebupSettings.class,
			WebupServiceConfigProducer.class).activate(SessionScoped.class).build();

	@Inject
	ConnectionFactoryImpl factory;

	@Inject
	@CurrentSession
	LoocupSession session;

	/**
	 * Runs after every test, even a failed one, so the routing property never reaches other tests.
	 */
	@AfterEach
	void clear() {
		System.clearProperty(URL);
	}

	@Test
	void configuredServiceGoesToItsProvider() throws Exception {
		try (StandInBackend backend = StandInBackend.start()) {
			// Set before getConnection so the routing for JA_00_05 is in place when the connection
			// is made.
			System.setProperty(URL, backend.getUrl());
			// the session's provider does not answer
			session.setTelbetixProvider("http://127.0.0.1:1/");
			final String fun = "F(EXB;JA_00_05;DESCRIPTION) 1(CN;CLI;42)";
			try (Connection c = factory.getConnection(fun)) {
				// A UiTelbetix answer shows the FUN reached the back end, though the session's
				// provider is unreachable.
				assertTrue(c.prepareStatement(fun).executeToXMLString().contains("<UiTelbetix"));
			}
			final String other = "F(EXB;OBJ_INFO;DESCRIPTION) 1(CN;CLI;42)";
			try (Connection c = factory.getConnection(other)) {
				// Getting the connection succeeds; the failure is expected only when the statement
				// runs against the session's provider.
				assertThrows(TelbeTixException.class, () -> c.prepareStatement(other).executeToXMLString());
			}
		}
	}
}
