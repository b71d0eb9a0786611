/*
 * Loads screens (Scheda) through SchedaDAOSMEUP and FUNToScheda and checks what comes out:
 * variables, setup, messages, sections with their components, dynamisms and the layout. One test
 * loads a whole screen from the backend by FUN; others feed small XML strings straight to
 * FUNToScheda to check a duplicate Sub id, a progress bar left for later and one whose FUN is
 * refused; the last checks that a refused screen FUN surfaces as an exception. Unlike the matrix
 * tests the backend is started and stopped around every test, so each test sees it fresh.
 */
package com.telbetix.comp.scheda.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.progressbar.dao.ProgressBarDAOTelbetix;
import com.telbetix.comp.tree.dao.TreeDAOTelbetix;
import com.telbetix.comp.unknown.dao.UnknownComponentDAOTelbetix;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.ComponentManagerImpl;
import com.telbetix.data.TelbetixFacadeImpl;
import com.telbetix.fun.FunBuilder;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webui.execution.CompTypeExecutionStep;
import com.telbetix.webui.execution.CronologyExecutionStep;
import com.telbetix.webui.execution.DiesisStep;
import com.telbetix.webui.execution.ExecutionContext;
import com.telbetix.webui.execution.FunPreExecutor;
import com.telbetix.webui.execution.FunTypeExecutionStep;
import com.telbetix.webui.execution.GraphModeStep;
import com.telbetix.webui.execution.NotifyStep;
import com.telbetix.webui.execution.GraphicSetupStep;
import com.telbetix.webui.execution.TransformAtoF;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;
import com.telbetix.config.WebupSettings;

import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.tree.Tree;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.layout.NodeLayout;

import java.io.StringReader;
import java.util.Arrays;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;
import javax.xml.stream.XMLInputFactory;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A screen loaded by its DAO from the stand-in back end (stubs/data/SCHEDA-DEMO.xml). */
@EnableWeld
class SchedaLoadTest {

	/**
	 * The screen loads the components of its sections while it is built, so the execution steps
	 * and the DAOs of each component type it may hold must be beans here, not just the screen's
	 * own DAO.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(SchedaDAOSMEUP.class, FUNToScheda.class, TelbetixFacadeImpl.class,
			FunPreExecutor.class, ExecutionContext.class, ComponentManagerImpl.class, TransformAtoF.class, FunBuilder.class,
			GraphModeStep.class, NotifyStep.class, CronologyExecutionStep.class, FunTypeExecutionStep.class, GraphicSetupStep.class,
			DiesisStep.class, CompTypeExecutionStep.class, TreeDAOTelbetix.class, UnknownComponentDAOTelbetix.class,
			TelbetixServiceGateway.class, GatewayTreeNodeDataDAO.class, ConnectionFactoryImpl.class, WebUpFUNProvider.class,
			Webup.class, LoocupSession.class, ComponentBuilder.class, WebupSettings.class, ProgressBarDAOTelbetix.class,
			LayoutProvider.class).activate(SessionScoped.class, RequestScoped.class).build();

	@Inject
	SchedaDAOSMEUP dao;

	@Inject
	FUNToScheda funToScheda;

	@Inject
	@Current
	Webup webup;

	/**
	 * An instance field, because the backend is restarted for each test.
	 */
	private StandInBackend backend;

	@BeforeEach
	void startBackend() throws Exception {
		backend = StandInBackend.startAsProvider();
	}

	@AfterEach
	void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	@Test
	void screenWithTwoSectionsSideBySide() {
		// The 1(...) part passes an object to the screen; its code ends up as the CLI variable
		// checked below.
		Scheda s = dao.buildComponent("F(EXD;SCHEDA;DEMO) 1(CN;CLI;000123)");
		s.setWebup(webup);
		dao.load(s, webup);

		assertEquals("000123", s.getVariables().get("CLI"));
		assertEquals("Customer", s.getSetup().getAttributes(SetupKey.EXD).get("Title"));
		// The screen carries the message sent with its data, with the variable already filled in.
		assertEquals("Customer 000123 loaded", s.getMessages().get(0).getMessage());
		assertEquals("No", s.getLaySetup().get("ShowBtns"));
		assertEquals(2, s.getSections().size());
		Section a = s.getSections().get(0), b = s.getSections().get(1);

		// section A: a tree, loaded now with the FUN resolved in the screen's variables
		Tree tree = (Tree) a.getComponents().get(0);
		// The component keeps links both to its section and to the screen that owns it.
		assertSame(a, tree.getSection());
		assertSame(s, tree.getParent());
		assertEquals("DOCS", tree.getOid());
		assertEquals("Documents of 000123", tree.getTitle());
		// Sub-component setup is read under its own key, TRE for a tree, separate from the EXD
		// setup of the screen.
		assertEquals("D", tree.getSetup().getAttributes(SetupKey.TRE).get("DftGroup"));
		assertTrue(tree.isLoaded());
		assertEquals("000123", tree.getRoot().getChildren().get(0).getUserObject().getCodice());
		// Loading a section component sets the section's LAST variable to that component's id.
		assertEquals("DOCS", a.getVariables().get("LAST"));
		// The click dynamism points at the other section's component by id and records the tree as
		// its source.
		Dynamism click = tree.getDynamisms("click").get(0);
		assertEquals(Arrays.asList("NOTES"), click.getTargets());
		assertSame(tree, click.getSource());

		// section B: a tag no program knows, left to be loaded on demand
		TelbetixUIComponent notes = b.getComponents().get(0);
		// An unrecognised tag still gets a component, of type UNK, so the section keeps its place
		// and can load it later.
		assertTrue(notes instanceof UnknownComponent);
		assertEquals(ComponentType.UNK, notes.getComponentType());
		assertEquals("NOTES", notes.getOid());
		assertEquals("notes", b.getStyleClass());
		assertFalse(notes.isLoaded());
		// The FUN is kept unresolved; evaluating it against the screen's variables fills in the
		// customer code 000123.
		assertEquals("F(XYZ;NOTES;SHOW) 1(CN;CLI;000123)", notes.evaluateExpression(notes.getFun()));

		// layout: A and B side by side, B takes what A leaves
		NodeLayout<Section> layout = s.getLayout();
		// Children of a horizontal layout are placed side by side, in section order, each with its
		// own width.
		assertTrue(layout.isHorizontal());
		assertSame(a, layout.getChildren().get(0).getContent());
		assertSame(b, layout.getChildren().get(1).getContent());
		assertEquals("30%", layout.getChildren().get(0).getDim());
		assertEquals("70%", layout.getChildren().get(1).getDim());
	}

	@Test
	void duplicateSubIdIsRefused() throws Exception {
		// The two Subs share id S1 though they sit in different sections, so ids must be unique
		// over the whole screen.
		String xml = "<UiTelbetix><Sez Name='A'><Sub Id='S1'><XYZ/></Sub></Sez><Sez Name='B'><Sub Id='S1'><XYZ/></Sub></Sez></UiTelbetix>";
		// transform reads the XML as a stream of StAX events into an empty Scheda, using the Webup
		// for anything it loads.
		IllegalStateException e = assertThrows(IllegalStateException.class,
				() -> funToScheda.transform(new Scheda(), XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml)), webup));
		// The message names the repeated id in quotes, so the failure can be traced back to the
		// XML.
		assertTrue(e.getMessage().contains("'S1'"), e.getMessage());
	}

	/** A progress bar has no message list before its data: its Sub is placed all the same. */
	@Test
	void progressBarLeftForLaterIsPlaced() throws Exception {
		// With Load='D' the progress bar is placed without being loaded, so no message list is
		// needed.
		String xml = "<UiTelbetix><Sez Name='A'><Sub Id='P' Load='D'><Dati Funzione='F(PGB;KPI;PROGRESS)'/><PGB/></Sub></Sez></UiTelbetix>";
		Scheda s = new Scheda();
		funToScheda.transform(s, XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml)), webup);

		TelbetixUIComponent p = s.getSections().get(0).getComponents().get(0);
		assertEquals(ComponentType.PGB, p.getComponentType());
		assertFalse(p.isLoaded());
	}

	/** A progress bar whose FUN the back end refuses is placed all the same, carrying the refusal. */
	@Test
	void progressBarWithRefusedFunCarriesTheMessage() throws Exception {
		// Without a Load attribute the bar's FUN is run during transform, and the backend refuses
		// it.
		String xml = "<UiTelbetix><Sez Name='A'><Sub Id='P'><Dati Funzione='F(PGB;NOSUCH;KPI)'/><PGB/></Sub></Sez></UiTelbetix>";
		Scheda s = new Scheda();
		funToScheda.transform(s, XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml)), webup);

		TelbetixUIComponent p = s.getSections().get(0).getComponents().get(0);
		assertEquals(ComponentType.PGB, p.getComponentType());
		// The refusal is stored as a message on the component instead of aborting the transform.
		assertTrue(p.getMessages().get(0).getMessage().contains("No data"), p.getMessages().toString());
	}

	@Test
	void refusedFunIsReported() {
		Scheda s = dao.buildComponent("F(EXD;NOSUCH;SCREEN)");
		// For the screen itself a refused FUN is not swallowed: load throws, carrying the
		// backend's message.
		TelbeTixMessageException e = assertThrows(TelbeTixMessageException.class, () -> dao.load(s, webup));
		assertTrue(e.getTelbetixMessage().getMessage().contains("No data"), e.getTelbetixMessage().getMessage());
	}
}
