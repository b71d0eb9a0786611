/*
 * Runs two components against servers that StandIn compiles from stubs/ and starts for the length
 * of one test. A G53 load is expected to queue a CSV file download on the Webup, built from what
 * the report service at DocumentSettings.H53_URL answers. An RDS session is opened by firing the
 * login event while DocumentSettings.RDS_URL points at the display server. The component then
 * shows the launched program's fields and sends a typed field on Enter. Each system property is
 * set just before the call that needs it and cleared in a finally block, so later tests never see
 * it.
 */
package com.telbetix.webui.docs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.annotation.RdsPrintingServiceEndpoint;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.event.Login;
import com.telbetix.comp.g53.dao.G53DAO;
import com.telbetix.comp.g53.dao.G53DAOTelbetix;
import com.telbetix.comp.g53.dao.h53client.H53ServiceClient;
import com.telbetix.comp.login.listener.LoginEvent;
import com.telbetix.comp.rds.dao.RdsDAO;
import com.telbetix.comp.rds.dao.RdsDAOTelbetix;
import com.telbetix.config.DocumentSettings;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.fun.FunBuilder;
import com.telbetix.internalservices.rds.SessionInfo;
import com.telbetix.internalservices.rds.v5i.RDSv5iService;
import com.telbetix.internalservices.rds.ws.RdsWSConnector;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.g53.G53;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.rds.Rds;
import it.zenviro.comp.rds.RdsXmlMapManager;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The outside servers of the document types, as stand-ins (stubs/): the report service a G53 print
 * goes to when the session has no FUN provider, and the remote display an RDS session works on.
 */
@EnableWeld
class RemoteServicesTest {

	/** The print service address (another helper's setting): not set. */
	public static class NoPrintingService {
		@Produces
		@RdsPrintingServiceEndpoint
		String endpoint() {
			return "";
		}
	}

	/**
	 * The G53 and RDS DAOs with the services, settings and connection beans they inject; session
	 * and request contexts are active so scoped beans among them can be created.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(G53DAOTelbetix.class, H53ServiceClient.class, NoPrintingService.class,
			RdsDAOTelbetix.class, RDSv5iService.class, RdsWSConnector.class, SessionInfo.class, DocumentSettings.class,
			WebupSettings.class, TelbetixServiceGateway.class, GatewayTableDataDAO.class, GatewayTreeNodeDataDAO.class,
			ConnectionFactoryImpl.class, WebUpFUNProvider.class, FunBuilder.class, Webup.class, LoocupSession.class)
			.activate(SessionScoped.class, RequestScoped.class).build();

	private static StandInBackend backend;

	@Inject
	@Current
	Webup webup;
	@Inject
	LoocupSession session;
	@Inject
	G53DAO g53DAO;
	@Inject
	RdsDAO rdsDAO;
	/**
	 * Firing this notifies the login observers among the beans above, which is how the RDS session
	 * is opened in the second test.
	 */
	@Inject
	@Login
	Event<LoginEvent> login;

	@BeforeAll
	static void startBackend() throws Exception {
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	@Test
	void g53IsPrintedByTheReportServiceAndHandedAsAFile() throws Exception {
		// try-with-resources stops the report server when the test ends, even on failure.
		try (StandIn h53 = StandIn.start("ReportService")) {
			System.setProperty(DocumentSettings.H53_URL, h53.getUrl());
			// The session gets its protocol and provider before the component is built and loaded.
			session.setProtocol("as400");
			session.setTelbetixProvider(backend.getUrl());
			final G53 g = g53DAO.buildComponent("F(EXB;CUSTOMERS;LIST)");
			g.setWebup(webup);
			g53DAO.load(g, webup);
			// get(0) throws if the load queued no download, so the test also fails when nothing
			// was produced.
			final FileDownloaderEvent e = webup.takeDownloads().get(0);
			assertEquals(FileDownloaderEvent.FileLocation.webup, e.getFileLocation());
			// The second argument puts the file name in the failure message.
			assertTrue(e.getFileName().endsWith(".csv"), e.getFileName());
			// getFileName is read as a path on disk; the expected start is a header line and one
			// row, separated by ';' and ended by CRLF.
			assertTrue(new String(Files.readAllBytes(Paths.get(e.getFileName())), StandardCharsets.UTF_8)
					.startsWith("CODICE;RAGSOC;CITY\r\nC001;Alpha Tools;Leeds\r\n"));
		} finally {
			System.clearProperty(DocumentSettings.H53_URL);
		}
	}

	@Test
	void remoteDisplayLaunchesTheProgramAndTakesTheTypedFieldsOnEnter() throws Exception {
		try (StandIn display = StandIn.start("RemoteDisplay")) {
			System.setProperty(DocumentSettings.RDS_URL, display.getUrl());
			// The property is cleared right after the event and before the load, so the display
			// address must be taken while the login is handled.
			try {
				login.fire(new LoginEvent("token", "demo"));
			} finally {
				System.clearProperty(DocumentSettings.RDS_URL);
			}
			// The P(sd(GREET)) parameter names the program to launch, which getSd returns and
			// field _01_02 shows.
			final Rds rds = rdsDAO.buildComponent("F(RDS;RD_00_02;launchPgm) P(sd(GREET))");
			rds.setWebup(webup);
			rdsDAO.load(rds, webup);
			assertEquals("GREET", rds.getSd());
			assertEquals("Program GREET", field(rds, "_01_02").getValue());

			// Fields are changed in place on the component's field map, and onEnter sends them to
			// the display server.
			field(rds, "_03_10").setValue("Anna");
			rdsDAO.onEnter(rds);

			// The answer greets the typed name and counts this as the first Enter.
			assertEquals("Hello, Anna! (Enter 1)", field(rds, "_05_02").getValue());
		}
	}

	/**
	 * Returns the first field with that RDS name; get() throws NoSuchElementException if no field
	 * has it.
	 */
	private static RdsXmlMapManager.Campo field(final Rds rds, final String name) {
		return rds.getXmlMapFields().stream().filter(c -> c.getRdsFieldName().equals(name)).findFirst().get();
	}
}
