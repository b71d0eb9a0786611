/*
 * Loads each document type through its DAO from a FUN, against a StandInBackend started once for
 * the class, with the demo mail service registered for EML. Each test checks what the loaded
 * component shows. For the non-visual types, SVF and IFL, the test checks what LaunchedFuns or the
 * Webup collected. The test helper applies build, bind to the Webup, and load in that order. The
 * code editor test inserts setup between build and load.
 */
package com.telbetix.webui.docs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.codeeditor.dao.CodeEditorDAO;
import com.telbetix.comp.codeeditor.dao.CodeEditorDAOTelbetix;
import com.telbetix.comp.eml.dao.EmlDAO;
import com.telbetix.comp.eml.dao.EmlDAOTelbetix;
import com.telbetix.comp.exc.dao.EXCDAO;
import com.telbetix.comp.exc.dao.EXCDAOTelbetix;
import com.telbetix.comp.fbk.dao.FBKDAO;
import com.telbetix.comp.fbk.dao.FBKDAOTelbetix;
import com.telbetix.comp.htm.dao.HtmDAO;
import com.telbetix.comp.htm.dao.HtmDAOTelbetix;
import com.telbetix.comp.ifl.dao.IFLDAO;
import com.telbetix.comp.ifl.dao.IFLDAOTelbetix;
import com.telbetix.comp.json.dao.JsonDAO;
import com.telbetix.comp.json.dao.JsonDAOTelbetix;
import com.telbetix.comp.mss.dao.MssDAO;
import com.telbetix.comp.mss.dao.MssDAOTelbetix;
import com.telbetix.comp.pdf.dao.PDFDAO;
import com.telbetix.comp.pdf.dao.PDFDAOTelbetix;
import com.telbetix.comp.svf.dao.SVFDAO;
import com.telbetix.comp.svf.dao.SVFDAOTelbetix;
import com.telbetix.comp.ted.TED;
import com.telbetix.comp.ted.dao.TedDAO;
import com.telbetix.comp.ted.dao.TedDAOTelbetix;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.fun.FunBuilder;
import com.telbetix.internalservices.emlreader.EmlTestService;
import com.telbetix.webui.ComponentDestroyed;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.codeeditor.CodeEditor;
import it.zenviro.comp.eml.Attachment;
import it.zenviro.comp.eml.Eml;
import it.zenviro.comp.exc.EXC;
import it.zenviro.comp.fbk.FBK;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.htm.Htm;
import it.zenviro.comp.ifl.IFL;
import it.zenviro.comp.json.JSON;
import it.zenviro.comp.mss.Mss;
import it.zenviro.comp.pdf.PDF;
import it.zenviro.comp.svf.SVF;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.setup.SetupKey;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * The document types loaded by their DAOs through CDI from the stand-in back end (stubs/data/DOCS-*.xml)
 * and the demo mail service: what each view shows, and what the non-visual ones hand the page.
 */
@EnableWeld
class DocumentTypesTest {

	/**
	 * Lists every bean these DAOs reach, including EmlTestService and LaunchedFuns.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(HtmDAOTelbetix.class, EXCDAOTelbetix.class, PDFDAOTelbetix.class,
			CodeEditorDAOTelbetix.class, TedDAOTelbetix.class, JsonDAOTelbetix.class, MssDAOTelbetix.class,
			FBKDAOTelbetix.class, EmlDAOTelbetix.class, EmlTestService.class, SVFDAOTelbetix.class, IFLDAOTelbetix.class,
			LaunchedFuns.class, TelbetixServiceGateway.class, GatewayTableDataDAO.class, GatewayTreeNodeDataDAO.class,
			ConnectionFactoryImpl.class, WebUpFUNProvider.class, FunBuilder.class, Webup.class, LoocupSession.class,
			ComponentBuilder.class, WebupSettings.class)
			.activate(SessionScoped.class, RequestScoped.class).build();

	private static StandInBackend backend;

	@Inject
	@Current
	Webup webup;

	@Inject
	HtmDAO htmDAO;
	@Inject
	EXCDAO excDAO;
	@Inject
	PDFDAO pdfDAO;
	@Inject
	CodeEditorDAO cdeDAO;
	@Inject
	TedDAO tedDAO;
	@Inject
	JsonDAO jsonDAO;
	@Inject
	MssDAO mssDAO;
	@Inject
	FBKDAO fbkDAO;
	@Inject
	EmlDAO emlDAO;
	@Inject
	SVFDAO svfDAO;
	@Inject
	IFLDAO iflDAO;
	/**
	 * Collects what the DAOs hand over for launching: SVF components and pending FUNs.
	 */
	@Inject
	LaunchedFuns launched;
	/**
	 * Firing this event simulates the page's destruction of a component.
	 */
	@Inject
	@ComponentDestroyed
	Event<TelbetixUIComponent> destroyed;

	@BeforeAll
	static void startBackend() throws Exception {
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	/**
	 * Binds the component to the Webup before load, so messages and downloads land on the page the
	 * test reads.
	 */
	private <T extends TelbetixUIComponent> T load(final ComponentDAO<T> dao, final String fun) {
		final T c = dao.buildComponent(fun);
		c.setWebup(webup);
		return dao.load(c, webup);
	}

	@Test
	void htmShowsTheDocumentOfItsFun() {
		// The Htm data is the HTML of the FUN's document.
		final Htm h = load(htmDAO, "F(HTM;DOCS;PAGE)");
		assertTrue(h.hasDocument());
		assertTrue(h.getData().startsWith("<h3>Opening hours</h3>"));
	}

	@Test
	void excKeepsTheHtmlDocument() {
		final EXC e = load(excDAO, "F(EXC;DOCS;CONTENT)");
		assertFalse(e.hasLink());
		assertTrue(e.getHTMLDocument().contains("ex works"));
	}

	@Test
	void pdfLinkBecomesTheFileNode() {
		// A PDF component built from an HTM FUN: the file link becomes a node whose object is
		// J1;PATHFILE;manual.pdf.
		final PDF p = load(pdfDAO, "F(HTM;DOCS;MANUAL)");
		assertEquals("J1;PATHFILE;manual.pdf", p.getPdfNode().getUserObject().getCanonicalForm());
	}

	@Test
	void codeEditorTurnsBreaksIntoLines() {
		final CodeEditor c = cdeDAO.buildComponent("F(CDE;DOCS;SOURCE)");
		c.setWebup(webup);
		// The CDE setup with Mode js is applied between build and load.
		cdeDAO.applySetup(c, setup(SetupKey.CDE, "Mode", "js"));
		cdeDAO.load(c, webup);
		// With a limit of -1, split keeps trailing empty strings, so six parts mean exactly five
		// line breaks.
		assertEquals(6, c.getData().split("\n", -1).length);
		assertTrue(c.getData().startsWith("function total(rows) {\n"));
	}

	@Test
	void tedAndJsonTakeTheTextOfTheirFun() {
		// The JSO FUN fills JSON's value and the TED FUN fills TED's content.
		final TED t = load(tedDAO, "F(TED;DOCS;NOTES)");
		final JSON j = load(jsonDAO, "F(JSO;DOCS;CONFIG)");
		assertTrue(t.getContent().startsWith("# Notes"));
		assertTrue(j.getValue().startsWith("{") && j.getValue().contains("\"warehouse\": \"W01\""));
	}

	@Test
	void messageBoxShowsTheFirstMessage() {
		// The box shows the title and text of the first message.
		final Mss m = load(mssDAO, "F(MSS;DOCS;NOTICE)");
		assertEquals("Stock below minimum", m.getMsgTitle());
		assertEquals("Article A10: 3 pieces left, minimum 10.", m.getMessage());
	}

	@Test
	void feedbackMessagesReachThePage() {
		// Parameter 1 passes order 000123. Three messages come back, and two of them are checked
		// in the page's queue.
		final FBK f = load(fbkDAO, "F(FBK;DOCS;FEEDBACK) 1(OR;;000123)");
		final List<String> shown = webup.takeMessages().stream().map(m -> m.getMessage()).collect(Collectors.toList());
		assertEquals(3, f.getMessages().size());
		assertTrue(shown.contains("Order 000123 saved"), shown.toString());
		assertTrue(shown.contains("Delivery date not confirmed"), shown.toString());
	}

	@Test
	void mailOfTheDemoServiceIsReadAndItsAttachmentsGoAway() throws Exception {
		// The message comes from EmlTestService, which is registered in the Weld setup.
		final Eml e = load(emlDAO, "F(EML;EM_00_01;sample)");
		assertEquals("Order 000123 confirmed", e.getSubject());
		assertEquals("Sales Office <sales@example.com>", e.getFrom());
		assertEquals(3, e.getRecipientsAsList().length);
		assertTrue(e.getContent().contains("<b>000123</b>"));
		// Only attachments not embedded in the body are listed.
		assertEquals(Arrays.asList("order-000123.csv"),
				e.getNotEmbeddedAttachments().stream().map(Attachment::getName).collect(Collectors.toList()));
		// getTmp is a temporary file holding the attachment's bytes, and close deletes it, as the
		// last assert checks.
		final File csv = e.getAttachmentBy("order-000123.csv").getTmp();
		assertEquals("ARTICLE;QTY\r\nA10;2\r\nA20;\r\n", new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
		e.close();
		assertFalse(csv.exists());
	}

	@Test
	void svfContentReachesThePage() {
		load(svfDAO, "F(SVF;DOCS;SETTINGS)");
		// The SVF DAO hands the component to LaunchedFuns, and its SVF setup carries Printer P1.
		final List<SVF> svfs = launched.takeSvfs();
		assertEquals(1, svfs.size());
		assertEquals("P1", svfs.get(0).getSetup().getAttributes(SetupKey.SVF).get("Printer"));
	}

	@Test
	void iflHandsItsFunsToLaunchInOrder() {
		final IFL i = load(iflDAO, "F(IFL;DOCS;LAUNCH)");
		assertEquals(3, i.getFunToLaunch().size());
		// The component holds three FUNs, while takePending returns two, in order; the test pins
		// both counts.
		assertEquals(Arrays.asList("F(EXB;CUSTOMERS;LIST)", "F(EXD;SCHEDA;DOCUMENTS)"), launched.takePending());
		// destroyed with its page, it launches nothing again
		destroyed.fire(i);
		assertTrue(launched.takePending().isEmpty());
	}

	/**
	 * Builds a Setup with one attribute under the given key by writing into the map that
	 * getAttributes(key) returns.
	 */
	private static it.zenviro.loocup.connector.reader.Setup setup(final SetupKey key, final String name, final String value) {
		final it.zenviro.loocup.connector.reader.Setup s = new it.zenviro.loocup.connector.reader.Setup();
		s.getAttributes(key).put(name, value);
		return s;
	}

}
