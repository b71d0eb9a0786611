/*
 * Loads each non-visual type through its DAO from a FUN, against a StandInBackend started once for
 * the class. Each test then checks what the current Webup or DownloadsView holds: downloads,
 * addresses, messages or offered files. The pay test also starts a payment provider and points
 * PayDAO at it through a settings file named by a system property. The emulator test fires the
 * qualified undo and kill-all events on a loaded emulator component.
 */
package com.telbetix.webui.docs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.cache.DecCache;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.emu.EmuDAO;
import com.telbetix.comp.emu.EmuDAOTelbetix;
import com.telbetix.comp.g53.dao.G53DAO;
import com.telbetix.comp.g53.dao.G53DAOTelbetix;
import com.telbetix.comp.g53.dao.h53client.H53ServiceClient;
import com.telbetix.comp.imd.dao.IMDDAO;
import com.telbetix.comp.imd.dao.IMDDAOTelbetix;
import com.telbetix.comp.opn.dao.OPNDAO;
import com.telbetix.comp.opn.dao.OPNDAOTelbetix;
import com.telbetix.comp.pay.PayDAO;
import com.telbetix.comp.pay.PayDAOTelbetix;
import com.telbetix.comp.rep.dao.REPDAO;
import com.telbetix.comp.rep.dao.REPDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAOTelbetix;
import com.telbetix.config.DocumentSettings;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.OpenURLEvent;
import com.telbetix.fun.FunBuilder;
import com.telbetix.internalservices.rds.SessionInfo;
import com.telbetix.service.Function;
import com.telbetix.service.Service;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.webui.EmulatorKillAll;
import com.telbetix.webui.EmulatorUndo;
import com.telbetix.webui.download.DownloadsView;
import com.telbetix.webui.download.OfferedFiles;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.emu.EmulatorSessionObserver;
import it.zenviro.comp.g53.G53;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.pay.Pay;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.RawData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the non-visual types hand the user (files to download, addresses to open, messages), the
 * pay button and its IPN check, and the emulator's undo and kill-all, through CDI with the stand-in
 * back end (stubs/data) and the stand-in payment provider.
 */
@EnableWeld
class DocumentDownloadsTest {

	/** The IPN FUNs run (the payment service of the test). */
	static final List<String> IPN_FUNS = new ArrayList<>();

	/**
	 * Registered in the Weld setup as service PAY_IPN with function RUN; it records each FUN it
	 * receives in IPN_FUNS, so a test can prove that none ran.
	 */
	@Service("PAY_IPN")
	public static class Payments {
		@Function("RUN")
		public RawData ipn(final FUN fun) {
			IPN_FUNS.add(fun.toString());
			return new RawData();
		}
	}

	/**
	 * Lists every bean these DAOs reach, including Payments, so that the gateway can find the
	 * PAY_IPN service.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(REPDAOTelbetix.class, IMDDAOTelbetix.class, OPNDAOTelbetix.class,
			G53DAOTelbetix.class, H53ServiceClient.class, PayDAOTelbetix.class, DocumentSettings.class, WebupSettings.class,
			SessionInfo.class, DownloadsView.class, OfferedFiles.class, EmulatorSessionObserver.class, EmuDAOTelbetix.class,
			FunUtilityDAOTelbetix.class, DecCache.class, Payments.class,
			TelbetixServiceGateway.class, GatewayTableDataDAO.class, GatewayTreeNodeDataDAO.class, ConnectionFactoryImpl.class,
			WebUpFUNProvider.class, FunBuilder.class, Webup.class, LoocupSession.class)
			.activate(SessionScoped.class, RequestScoped.class).build();

	/**
	 * Static, so one back end, started and stopped around the class, serves every test.
	 */
	private static StandInBackend backend;

	@Inject
	@Current
	Webup webup;
	@Inject
	LoocupSession session;
	@Inject
	REPDAO repDAO;
	@Inject
	IMDDAO imdDAO;
	@Inject
	OPNDAO opnDAO;
	@Inject
	G53DAO g53DAO;
	@Inject
	PayDAO payDAO;
	@Inject
	EmuDAO emuDAO;
	@Inject
	DownloadsView downloads;
	@Inject
	@EmulatorUndo
	Event<TelbetixUIComponent> undo;
	@Inject
	@EmulatorKillAll
	Event<TelbetixUIComponent> killAll;

	@BeforeAll
	static void startBackend() throws Exception {
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	/**
	 * Builds the component from the FUN and binds it to the current Webup before load, so that
	 * what load hands the page lands on the Webup the test queries. It returns what load returns.
	 */
	private <T extends TelbetixUIComponent> T load(final ComponentDAO<T> dao, final String fun) {
		final T c = dao.buildComponent(fun);
		c.setWebup(webup);
		return dao.load(c, webup);
	}

	@Test
	void reportLinkIsOfferedOnThePage() {
		// The report offers exactly one file, sales.csv, in DownloadsView.
		load(repDAO, "F(REP;REPORTS;SALES)");
		assertEquals(1, downloads.getFiles().size());
		assertEquals("sales.csv", downloads.getFiles().get(0).getName());
	}

	@Test
	void imdLinkBecomesAFileOfTheWebServer() {
		// The IMD link comes back as a download whose file is located on the web server.
		load(imdDAO, "F(IMD;DOCS;IMAGE)");
		final List<FileDownloaderEvent> l = webup.takeDownloads();
		assertEquals("logo.svg", l.get(0).getFileName());
		assertEquals(FileDownloaderEvent.FileLocation.webup, l.get(0).getFileLocation());
	}

	@Test
	void opnOpensMailAddressesAndHandsEmbeddedFiles() {
		// Parameter 1 carries a mailto object, so OPN opens it as a mail address; the second FUN
		// returns an embedded file.
		load(opnDAO, "F(OPN;URL;X) 1(J1;URL;mailto:a@b.example)");
		load(opnDAO, "F(OPN;DOCS;ATTACHMENT)");
		final List<OpenURLEvent> urls = webup.takeUrls();
		final FileDownloaderEvent file = webup.takeDownloads().get(0);
		assertEquals(OpenURLEvent.OpenType.MAIL, urls.get(0).getType());
		assertEquals("invoice-000123.txt", file.getFileName());
		// The embedded bytes are decoded as UTF-8, and the CRLF line ends are kept.
		assertEquals("Invoice 000123\r\nTotal 125.50\r\n", new String(file.getEmbeddedData().getBytes(), StandardCharsets.UTF_8));
	}

	@Test
	void g53OfAFunProviderIsReadThroughTheProvider() {
		// With the http protocol, G53 reads its file through the FUN provider, as the download
		// location shows.
		session.setProtocol("http");
		final G53 g = load(g53DAO, "F(G53;REPORTS;PRINT)");
		final FileDownloaderEvent e = webup.takeDownloads().get(0);
		assertEquals("files/sales.csv", g.getData());
		assertEquals(FileDownloaderEvent.FileLocation.smeupprovider, e.getFileLocation());
	}

	@Test
	void g53WithoutReportServiceWarns() {
		// With the as400 protocol, G53 needs the report service address.
		session.setProtocol("as400");
		// A blank H53_URL counts as no address, so G53 adds a warning and hands nothing to
		// download. The property is cleared in finally.
		System.setProperty(DocumentSettings.H53_URL, " ");
		try {
			final G53 g = load(g53DAO, "F(G53;REPORTS;PRINT)");
			assertEquals(1, g.getMessages().size());
			assertEquals(TelbeTixMessage.Gravity.WARNING, g.getMessages().get(0).getGravity());
			assertTrue(webup.takeDownloads().isEmpty());
		} finally {
			System.clearProperty(DocumentSettings.H53_URL);
		}
	}

	@Test
	void payButtonCarriesThePaymentAndTheRefusedIpnRunsNoFun() throws Exception {
		final Pay p = load(payDAO, "F(PAY;PAYMENTS;BUTTON)");
		// The button address carries the item name, the amount, the currency and the custom order
		// number as query parameters, with invoice left empty.
		assertEquals("https://payments.example/checkout?item_name=Order+000123&amount=125.50&currency_code=EUR"
				+ "&custom=000123&invoice=&charset=UTF-8", p.getURL());
		// Only the length of the MAC computed over the custom value is checked: 64 characters.
		assertEquals(64, p.mac(p.getCustom().get()).length());

		// The provider is closed when the block ends, even if an assert fails.
		try (StandIn provider = StandIn.start("PaymentProvider")) {
			final Path conf = Files.createTempFile("paypal", ".properties");
			// The settings point the IPN check at the provider and name the FUN to run afterwards,
			// with {0} as its placeholder.
			Files.write(conf, ("ipn_url=" + provider.getUrl() + "ipn\nipn_fun=F(EXB;PAY_IPN;RUN) P({0})\n")
					.getBytes(StandardCharsets.US_ASCII));
			// The property is cleared and the file deleted in finally, even if notifyIPN throws.
			System.setProperty("telbetix.resource." + PayDAO.PAYPAL_CONF, conf.toString());
			try {
				payDAO.notifyIPN("custom=000123&payment_status=Completed&mc_gross=125.50");
			} finally {
				System.clearProperty("telbetix.resource." + PayDAO.PAYPAL_CONF);
				Files.delete(conf);
			}
			// The provider counts one refused check, and since the check was refused no IPN FUN
			// ran.
			assertEquals(1, provider.call("getRefused"));
			assertTrue(IPN_FUNS.isEmpty());
		}
	}

	@Test
	void emulatorUndoClosesTheWindowItsAnswerOpenedAndKillAllClosesAll() {
		final UnknownComponent emu = load(emuDAO, "F(EMU;EMULATOR;START)");
		// Undo closes the window named by the emulator request's stack, and kill-all then closes
		// the rest; the messages follow the start message in that order.
		undo.fire(emu);
		killAll.fire(emu);
		assertEquals(Arrays.asList("Emulator session started", "Emulator window " + emu.getEmulationRequest().getStack() + " closed",
				"All emulator windows closed"), webup.takeMessages().stream().map(TelbeTixMessage::getMessage).collect(Collectors.toList()));
	}
}
