/*
 * Drives the page flow through Weld against one StandInBackend shared by the whole class. Each
 * test navigates the current Webup to a FUN string and then reads what PageFlow, PageMenus and
 * WebupPage expose. A FUN either builds its component at once or is held behind a pending step: a
 * confirmation, a sign-in address, a row check or a '#' prompt. A later call such as confirm or
 * answerDiesis resolves that step, and the next navigation drops it. The Weld container is built
 * again for each test, because the WeldInitiator is an instance field.
 */
package com.telbetix.webui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.cache.DecCache;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.box.dao.BoxDAOTelbetix;
import com.telbetix.comp.cal.dao.CalendarDAOTelbetix;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.comp.scheda.dao.FUNToScheda;
import com.telbetix.comp.scheda.dao.SchedaDAOSMEUP;
import com.telbetix.comp.tree.dao.TreeDAOTelbetix;
import com.telbetix.comp.unknown.dao.UnknownComponentDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAOTelbetix;
import com.telbetix.config.GoogleServicesConfiguration;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.ComponentManagerImpl;
import com.telbetix.data.TelbetixFacadeImpl;
import com.telbetix.dynamism.DynamismManagerImpl;
import com.telbetix.fun.FunBuilder;
import com.telbetix.internalservices.setupcheck.SetupCheckService;
import com.telbetix.internalservices.webuputility.RecordDetailService;
import com.telbetix.ketchup.config.KetchupViewMode;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webui.execution.CompTypeExecutionStep;
import com.telbetix.webui.execution.CronologyExecutionStep;
import com.telbetix.webui.execution.DiesisStep;
import com.telbetix.webui.execution.ExecutionContext;
import com.telbetix.webui.execution.FunPreExecutor;
import com.telbetix.webui.execution.FunTypeExecutionStep;
import com.telbetix.webui.execution.GraphModeStep;
import com.telbetix.webui.execution.GraphicSetupStep;
import com.telbetix.webui.execution.NotifyStep;
import com.telbetix.webui.execution.TransformAtoF;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.ComponentLogs;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.gui.SliderPanel.PanelPosition;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.tree.Tree;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.Row;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The page flow and menus on the stand-in back end: what a FUN asks before it runs, dialog, panel, menus, detail. */
@EnableWeld
class PageFlowTest {

	/**
	 * Every bean the tests reach must be listed here, or injection fails when the container
	 * starts, so a new dependency of PageFlow, PageMenus or WebupPage has to be added to this
	 * list. The request and session scopes are activated so that beans in those scopes can be
	 * injected outside a servlet request.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(PageFlow.class, PageMenus.class, DynamismManagerImpl.class, WebupPage.class,
			LoginBean.class, WebupSettings.class, Webup.class, WebupDAOTelbetix.class, LoocupSession.class,
			ConnectionFactoryImpl.class, TelbetixServiceGateway.class, WebUpFUNProvider.class, FunBuilder.class,
			TelbetixFacadeImpl.class, FunPreExecutor.class, ExecutionContext.class, TransformAtoF.class, GraphModeStep.class,
			NotifyStep.class, CronologyExecutionStep.class, FunTypeExecutionStep.class, DiesisStep.class,
			CompTypeExecutionStep.class, GraphicSetupStep.class, ComponentManagerImpl.class, SchedaDAOSMEUP.class,
			FUNToScheda.class, MatrixDAOTelbetix.class, TreeDAOTelbetix.class, BoxDAOTelbetix.class, GatewayTableDataDAO.class,
			GatewayTreeNodeDataDAO.class, LayoutProvider.class, ComponentBuilder.class, FunUtilityDAOTelbetix.class,
			UnknownComponentDAOTelbetix.class, DecCache.class, RecordDetailService.class, SetupCheckService.class,
			GoogleServicesConfiguration.class, SelectedRows.class, TelbetixObjectFormatter.class,
			CalendarDAOTelbetix.class)
			.activate(RequestScoped.class, SessionScoped.class).build();

	private static StandInBackend backend;

	/**
	 * This is the page each test navigates, and from which it reads the component, dialog, panel,
	 * messages and downloads.
	 */
	@Inject
	@Current
	Webup webup;

	@Inject
	ComponentManager componentManager;

	@Inject
	PageFlow flow;

	@Inject
	PageMenus menus;

	@Inject
	WebupPage page;

	@Inject
	LoocupSession session;

	@BeforeAll
	static void startBackend() throws Exception {
		// @BeforeAll runs before any test instance exists, and so before any of the per-test
		// containers or connections are created.
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	/** AskConf stops the FUN; it runs once the user confirms. */
	@Test
	void askConfRunsOnlyAfterConfirming() {
		// AskConf holds the FUN back, so no component is built yet, and the confirmation carries
		// the AskConfMsg text.
		webup.navigate("F(EXB;SUPPLIERS;LIST) SG(AskConf(Yes) AskConfMsg(Sure?))");
		assertNull(webup.getComponent());
		assertEquals("Sure?", flow.getConfirmText());

		// Confirming resumes the held FUN, which builds the matrix and leaves no graphic setup
		// pending.
		flow.confirm();

		assertTrue(webup.getComponent() instanceof Matrix);
		assertNull(flow.getGraphicSetup());
	}

	/** Oauth2Mode sends the user to the sign-in service of the googleConf settings; back from it the FUN runs. */
	@Test
	void signInFunGoesToTheSignInServiceFirst(@TempDir final Path dir) throws Exception {
		Path conf = dir.resolve("googleConf.properties");
		// The sign-in address is read from this file, which the system property below points to.
		Files.write(conf, "google.apps.oauth.proxy=http://127.0.0.1:8330/oauth2\n".getBytes(StandardCharsets.ISO_8859_1));
		// System properties are JVM-wide, so this one is cleared in finally to keep it from
		// reaching later tests.
		System.setProperty("telbetix.resource.googleConf", conf.toString());
		try {
			webup.navigate("F(EXB;SUPPLIERS;LIST) SG(Oauth2Mode(Yes) Oauth2Idp(google))");

			assertNull(webup.getComponent());
			// Only the prefix is compared: the Oauth2Idp value, an empty ida and the URL-encoded
			// callback path beginning with the FUN. The full address is passed as the failure
			// message.
			assertTrue(flow.getSignInUrl().startsWith("http://127.0.0.1:8330/oauth2?idp=google&ida=&redirect="
					+ URLEncoder.encode("/sections/web/webup/googleAppsCallback.jsf?fun=F", "UTF-8")), flow.getSignInUrl());
		} finally {
			System.clearProperty("telbetix.resource.googleConf");
		}
	}

	/** ChkRowSel with no row selected is refused with its message. */
	@Test
	void rowCheckWithNoRowIsRefused() {
		// ChkRowSel needs a selected row, and right after navigation none is selected, so the FUN
		// is refused.
		webup.navigate("F(EXB;SUPPLIERS;LIST) SG(ChkRowSel(Yes) ChkRowSelErrMsg(Pick one))");

		assertNull(webup.getComponent());
		assertNull(flow.getGraphicSetup());
		// The first queued message is the ChkRowSelErrMsg text.
		List<TelbeTixMessage> m = webup.takeMessages();
		assertEquals("Pick one", m.get(0).getMessage());
	}

	/** A '#' code is asked for, then the FUN runs with the value given. */
	@Test
	void diesisAsksTheCodeThenRuns() {
		// The '#' in the third field of parameter 1 marks a code to ask for, and the prompt's
		// object carries the parameter CLI.
		webup.navigate("F(TRE;ORDERS;TREE) 1(CN;CLI;#)");
		assertNull(webup.getComponent());
		assertEquals("CLI", flow.getDiesis().getObject().getParametro());

		// The answer takes the place of the '#', so the FUN runs as if it had named C002; the
		// first child code C002-01 shows that the value reached the loaded tree.
		flow.setDiesisValue("C002");
		flow.answerDiesis();

		Tree t = (Tree) webup.getComponent();
		assertEquals("C002-01", t.getRoot().getChildren().get(0).getUserObject().getCodice());
	}

	/** A '#' prompt or a confirmation not answered is dropped when another FUN is opened. */
	@Test
	void promptsNotAnsweredAreDroppedByTheNextFun() {
		// This prompt is left unanswered, and the next navigation must clear it.
		webup.navigate("F(TRE;ORDERS;TREE) 1(CN;CLI;#)");
		webup.navigate("F(TRE;ORDERS;TREE) 1(CN;CLI;C002)");

		assertNull(flow.getDiesis());
		// The same applies to a held confirmation. After another FUN opens, confirm must not
		// replace the customers list with the held suppliers FUN, so the component stays the very
		// same instance.
		webup.navigate("F(EXB;SUPPLIERS;LIST) SG(AskConf(Yes) AskConfMsg(Sure?))");
		webup.navigate("F(EXB;CUSTOMERS;LIST)");
		assertNull(flow.getGraphicSetup());
		TelbetixUIComponent customers = webup.getComponent();
		flow.confirm();
		assertSame(customers, webup.getComponent());
	}

	/** A screen in a dialog takes its size and place from its Layout; CLOSE reloads the ids to notify. */
	@Test
	void dialogIsSizedAndClosingReloadsTheNotifiedComponent() {
		// The main matrix gets the oid SUP, so the dialog's NOTIFY(SUP) names it.
		webup.navigate("F(EXB;SUPPLIERS;LIST)");
		Matrix main = (Matrix) webup.getComponent();
		main.setOid("SUP");
		// G(DLG) opens the scheda in a dialog and leaves the main component in place.
		webup.navigate("F(EXD;SCHEDA;CARD) 1(CN;FOR;S01) G(DLG) NOTIFY(SUP)");

		assertTrue(webup.getDialog().getComponent() instanceof Scheda);
		assertEquals("SUP", webup.getIdsToNotifyOnClose());
		// Worked example: the style is 60% wide by 50% high, pinned to the top, and centred
		// horizontally by left:50% together with a -50% translate.
		assertEquals("width:60%;height:50%;top:0;left:50%;transform:translate(-50%,0);", flow.dialogStyle(webup.getDialog()));
		// The rows are emptied so that the three rows found after closing can only come from the
		// reload that the notify id triggers.
		main.getData().getRows().clear();

		flow.closeDialog();

		assertNull(webup.getDialog());
		assertEquals(3, main.getData().getRows().size());
	}

	/** G(PNLR) shows the component in the right panel, where the page's actions find it. */
	@Test
	void panelFunOpensTheRightPanel() {
		// G(PNLR) routes the component to the right panel, so the main component stays null.
		webup.navigate("F(EXB;CUSTOMERS;LIST) G(PNLR)");

		assertNull(webup.getComponent());
		assertEquals(PanelPosition.PNLR, webup.getPanel().getPosition());
		assertTrue(webup.getPanel().getComponent() instanceof Matrix);
		// The manager must return the very instance shown in the panel for its key, not another
		// one.
		assertSame(webup.getPanel().getComponent(), componentManager.getIdentifiableComponentByKey(webup.getPanel().getComponent().getKey()));
	}

	/** Modules, menu and favourites from the stand-in; a node opens its FUN; notifications counted. */
	@Test
	void menuNodeOpensItsScreen() {
		// The user is set before toggleMenu opens the menu.
		session.setUserAS400("demo");
		menus.toggleMenu();

		assertEquals("Sales", menus.getModules().getChildren().get(0).getText());
		assertEquals("SALES", menus.getMainMenu().getMenuFirstObject().getCodice());
		// Index 2 is the suppliers entry in the back end's menu data.
		WebupPage.NodeItem suppliers = menus.getMenuNodes().get(2);
		assertEquals("Suppliers", suppliers.getNode().getText());
		assertEquals("My suppliers", menus.getFavouriteNodes().get(0).getNode().getText());

		// Launching a node navigates to its FUN and closes the main menu, as the next two asserts
		// check.
		menus.launch(suppliers.getNode());

		assertEquals("F(EXB;SUPPLIERS;LIST)", webup.getComponent().getFun());
		assertFalse(menus.getMainMenu().isOpen());
		// check refreshes the notification count, and the back end has two for this user.
		menus.check();
		assertEquals(2, menus.getNotifications());
	}

	/** The selected row of a matrix is shown alone in a box dialog. */
	@Test
	void selectedRowOpensItsRecordDetail() {
		webup.navigate("F(EXB;SUPPLIERS;LIST)");
		Matrix m = (Matrix) webup.getComponent();
		// The second row, code S02, is selected, and after that getDetailSource returns the matrix
		// that holds the selection.
		Row second = m.getData().getRows().get(1);
		m.setSelectedRow(second.toTelbetixObjectMap());
		assertSame(m, flow.getDetailSource());

		// recordDetail opens a box dialog holding only the selected row.
		flow.recordDetail();

		Box box = (Box) webup.getDialog().getComponent();
		assertEquals(1, box.getData().getRows().size());
		assertEquals("S02", box.getData().getRows().get(0).get("CODICE").getTelbetixObject().getCodice());
	}

	/** A row selected in a type whose class keeps no selection of its own (a calendar) is shown selected. */
	@Test
	void selectedRowOfACalendarIsShownSelected() {
		// A calendar keeps no selection of its own, so WebupPage records the selected index and
		// isSelected reads it back.
		webup.navigate("F(CAL;EVENTS;CALENDAR)");
		final TelbetixUIComponent c = webup.getComponent();

		page.selectRow(c.getKey(), 1);

		assertTrue(page.isSelected(c, page.rows(c).get(1)));
		assertFalse(page.isSelected(c, page.rows(c).get(0)));
	}

	/** The sales targets two rows a page, the sum of all the amounts under them; the city filter of the customers keeps C002. */
	@Test
	void matrixShowsAPageOfRowsTheTotalAndTheRowsItsFilterKeeps() {
		// With the UK locale the total is formatted with a comma for thousands and a dot for
		// decimals.
		webup.setLocale(Locale.UK);
		webup.navigate("F(EXB;SALES;TARGETS)");
		final Matrix m = (Matrix) webup.getComponent();
		// drawnRows is checked in JSF view mode, which is set on each matrix and box before rows
		// are drawn.
		m.setCompViewMode(KetchupViewMode.JSF);

		// Worked example: with two rows a page, page 2 holds the third and fourth rows, S03 and
		// S04. The selectRow index 0 counts within the drawn page, so it selects S03.
		page.toPage(m.getKey(), 2);
		page.selectRow(m.getKey(), 0);

		assertEquals(Arrays.asList("S03", "S04"), codes(page.drawnRows(m)));
		assertEquals("S03", m.getSelectedRow().get("CODICE").getCodice());
		assertTrue(page.hasTotals(m));
		// The total sums the AMOUNT of every row in the data, not only the two that are drawn.
		assertEquals("1,470.50", page.total(m, m.getData().getColumnByName("AMOUNT")));
		webup.navigate("F(EXB;CUSTOMERS;LIST)");
		final Matrix customers = (Matrix) webup.getComponent();
		customers.setCompViewMode(KetchupViewMode.JSF);
		// The filter is a partial value, bri, and only C002's city matches it.
		customers.getData().getColumnByName("CITY").setColumnFilterValue("bri");
		assertEquals(Arrays.asList("C002"), codes(page.drawnRows(customers)));
	}

	/** The agents two boxes a page, sorted by name descending, several selected (a second click drops one), filtered. */
	@Test
	void boxPagesSortsSelectsSeveralAndFilters() {
		webup.navigate("F(BOX;AGENTS;BOXES)");
		final Box b = (Box) webup.getComponent();
		b.setCompViewMode(KetchupViewMode.JSF);
		// DESCRI,D sorts on DESCRI descending, and the indexes passed below count within that
		// sorted, paged order.
		b.setSortBy("DESCRI,D");

		// Trace: on page 1, indexes 0 and 1 select A03 and A02. On page 2, index 0 is clicked
		// twice, which selects and then drops it, leaving A03 and A02 selected while page 2 draws
		// A01 and A04.
		page.selectRow(b.getKey(), 0);
		page.selectRow(b.getKey(), 1);
		page.toPage(b.getKey(), 2);
		page.selectRow(b.getKey(), 0);
		page.selectRow(b.getKey(), 0);

		assertEquals(Arrays.asList("A01", "A04"), codes(page.drawnRows(b)));
		assertEquals(Arrays.asList("A03", "A02"), codes(b.getSelectedRows()));
		// The global filter narrows the drawn rows to the one agent matching Rossi.
		b.setGlobalFilter("Rossi");
		assertEquals(Arrays.asList("A01"), codes(page.drawnRows(b)));
	}

	/**
	 * Maps rows to the code of their CODICE cell, in row order, so the lists compare directly with
	 * Arrays.asList.
	 */
	private static List<String> codes(final List<Row> rows) {
		return rows.stream().map(r -> r.get("CODICE").getTelbetixObject().getCodice()).collect(Collectors.toList());
	}

	/** The setup check compares the back end's fields of the matrix with the program's. */
	@Test
	void setupCheckOfTheMatrixAgainstTheStandIn() {
		// CHECK.ONE with MAT in parameter 1 yields one row per setup field, with the columns NAME,
		// SETUP_KEY, IN_AS400 and IN_WEBUP.
		webup.navigate("F(EXB;JB_00_06;CHECK.ONE) 1(;;MAT)");

		Matrix m = (Matrix) webup.getComponent();
		// The row whose name starts with BackOnlyAt is a field the back end has and the program
		// lacks: IN_AS400 is true and IN_WEBUP is false. get() throws if no such row exists, which
		// fails the test.
		Row backOnly = m.getData().getRows().stream()
				.filter(r -> r.get("NAME").getTelbetixObject().getCodice().startsWith("BackOnlyAt")).findFirst().get();
		assertEquals("EXB", backOnly.get("SETUP_KEY").getTelbetixObject().getCodice());
		assertEquals("true", backOnly.get("IN_AS400").getTelbetixObject().getCodice());
		assertEquals("false", backOnly.get("IN_WEBUP").getTelbetixObject().getCodice());
	}

	/** With Debug on, the component's event log reaches the page. */
	@Test
	void componentLogIsShownInDebug() {
		// Debug is turned on before navigating, so the component is built while it is on.
		webup.setDebug(true);
		webup.navigate("F(EXB;SUPPLIERS;LIST)");
		((Matrix) webup.getComponent()).getComponentLogs().addComponentLog(ComponentLogs.component_log_type.KUP_EVENTS, "kup-click", "{}");

		// The log was added after loading and still appears, so getComponentLogs reads the live
		// component when it is called.
		assertEquals("kup-click", flow.getComponentLogs().get(0).getValue().getLogDesc());
	}
}
