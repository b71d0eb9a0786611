package it.zenviro.webapp.telbetix.model.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.transformer.table.TelbetixTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A named FUN through the real factory and connection to the stand-in back end of stubs/. */
class GenericTelbetixDAOImplTest {

	private StandInBackend backend;
	private GenericTelbetixDAOImpl dao;

	@BeforeEach
	void startBackend() throws Exception {
		// A fresh back end and DAO for each test, so a test that closes the back end leaves the
		// others unaffected.
		backend = StandInBackend.startAsProvider();
		dao = new GenericTelbetixDAOImpl();
		dao.setConnectionFactory(new ConnectionFactoryImpl());
		dao.setFunProvider(new WebUpFUNProvider());
	}

	@AfterEach
	void stopBackend() throws Exception {
		// Null when the test has already closed the back end itself.
		if (backend != null) {
			backend.close();
		}
		// Clears the provider address so it does not carry over into the next test.
		System.clearProperty(ConnectionFactoryImpl.PROVIDER_URL);
	}

	@Test
	void namedFunReturnsRowsOfDataFile() {
		// For object CN;CLI;000123, its code 000123 comes back in the CODICE column and in the
		// description text.
		TelbetixTable table = dao.getTelbetixTable("object_description", "CN;CLI;000123");

		assertEquals(1, table.getRowCount());
		assertEquals("000123", table.getRows().get(0).get("CODICE").getTelbetixObject().getCodice());
		assertEquals("Stand-in object 000123", table.getRows().get(0).get("DESCRI").getTelbetixObject().getCodice());
		assertEquals("Object description", table.getService().getTitolo1());
	}

	@Test
	void backendNotRunningIsReported() throws Exception {
		backend.close();
		// Nulled so the after-each step does not close it a second time.
		backend = null;

		TelbeTixException e = assertThrows(TelbeTixException.class, () -> dao.getTelbetixTable("object_description", "CN;CLI;000123"));
		assertTrue(e.getMessage().contains("cannot be reached"), e.getMessage());
	}

	@Test
	void noAddressIsReported() {
		System.clearProperty(ConnectionFactoryImpl.PROVIDER_URL);

		TelbeTixException e = assertThrows(TelbeTixException.class, () -> dao.getTelbetixTable("object_description", "CN;CLI;1"));
		assertTrue(e.getMessage().contains(ConnectionFactoryImpl.PROVIDER_URL), e.getMessage());
	}
}
