/*
 * Runs the program's start in a Weld container built from the beans in BEANS, with request and
 * session scopes active, against a StandInBackend started once for the class. A test logs in
 * through LoginBean, and then WebupPage opens the start screen into the hub. The screen's
 * components are found by id, and a selected row drives the tree's reload. Logging out, or a
 * refused login, is checked through the entries that LoginListener keeps.
 */
package com.telbetix.comp.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.cache.DecCache;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.comp.scheda.dao.FUNToScheda;
import com.telbetix.comp.scheda.dao.SchedaDAOSMEUP;
import com.telbetix.comp.tree.dao.TreeDAOTelbetix;
import com.telbetix.comp.unknown.dao.UnknownComponentDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAOTelbetix;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.ComponentManagerImpl;
import com.telbetix.data.TelbetixFacadeImpl;
import com.telbetix.dynamism.DynamismManagerImpl;
import com.telbetix.fun.FunBuilder;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webui.SelectedRows;
import com.telbetix.webui.WebupDAOTelbetix;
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
import it.zenviro.comp.ComponentBuilder;
import com.telbetix.comp.login.listener.LoginListener;
import com.telbetix.webui.WebupPage;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.tree.Tree;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.Locale;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The program's start through CDI against the stand-in back end of stubs/ (user demo, password demo). */
@EnableWeld
class LoginBeanTest {

	/** The beans of the start, of loading a screen of a matrix and a tree, and of running a dynamism. */
	static final Class<?>[] BEANS = { LoginBean.class, LoginListener.class, WebupPage.class, WebupSettings.class, Webup.class,
			WebupDAOTelbetix.class, LoocupSession.class, ConnectionFactoryImpl.class, TelbetixServiceGateway.class,
			WebUpFUNProvider.class, FunBuilder.class, TelbetixFacadeImpl.class, FunPreExecutor.class, ExecutionContext.class,
			TransformAtoF.class, GraphModeStep.class, NotifyStep.class, CronologyExecutionStep.class, FunTypeExecutionStep.class, DiesisStep.class,
			CompTypeExecutionStep.class, GraphicSetupStep.class, ComponentManagerImpl.class, DynamismManagerImpl.class,
			SchedaDAOSMEUP.class, FUNToScheda.class, MatrixDAOTelbetix.class, TreeDAOTelbetix.class, GatewayTableDataDAO.class,
			GatewayTreeNodeDataDAO.class, LayoutProvider.class, ComponentBuilder.class, FunUtilityDAOTelbetix.class,
			UnknownComponentDAOTelbetix.class, DecCache.class, SelectedRows.class, TelbetixObjectFormatter.class };

	private static StandInBackend backend;

	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(BEANS).activate(RequestScoped.class, SessionScoped.class).build();

	@Inject
	LoginBean login;

	@Inject
	@Current
	Webup webup;

	@Inject
	WebupPage page;

	@Inject
	LoginListener loginListener;

	@BeforeAll
	static void startBackend() throws Exception {
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	/** Login opens the session, reads the user's settings into the hub and shows the start screen. */
	@Test
	void userLogsInAndSeesTheStartScreen() {
		login.setUser("demo");
		login.setPassword("demo");

		// A successful login returns the page outcome; the locale and the COMPANY variable show
		// that the user's settings reached the hub.
		assertEquals(LoginBean.WEBUP_PAGE, login.login());
		assertTrue(login.isLoggedIn());
		assertEquals(Locale.forLanguageTag("en-GB"), webup.getLocale());
		assertEquals("Stand-in Ltd", webup.getVariables().get("COMPANY"));
		assertEquals("demo", loginListener.getLoginEntries().get(0).getUser());

		// open returns null, and on success the hub then holds the screen; the supplier puts the
		// hub's messages into the failure text.
		assertNull(page.open());
		assertNotNull(webup.getComponent(), () -> webup.takeMessages().toString());
		Scheda screen = (Scheda) webup.getComponent();
		assertEquals(3, page.rows(child(screen, "CUSTOMERS")).size());
		// The tree is empty right after opening, because nothing in the matrix is selected yet.
		assertTrue(page.nodes(child(screen, "ORDERS")).isEmpty(), "the orders wait for a customer");

		assertEquals(LoginBean.LOGIN_PAGE, login.logout());
		// logout gives the login outcome and removes this user's entry from the listener.
		assertTrue(loginListener.getLoginEntries().isEmpty());
	}

	/** Selecting a customer runs the matrix's dynamism: the tree reloads with that customer's orders. */
	@Test
	void selectedRowReloadsTheTree() {
		login.setUser("demo");
		login.setPassword("demo");
		login.login();
		page.open();
		Scheda screen = (Scheda) webup.getComponent();
		Matrix customers = (Matrix) child(screen, "CUSTOMERS");

		// Selecting row index 1 of the customers matrix runs its dynamism, which reloads ORDERS.
		page.selectRow(customers.getKey(), 1);

		// Looked up again after the selection, so the tree that is checked is the screen's current
		// child with that id.
		Tree orders = (Tree) child(screen, "ORDERS");
		assertEquals("Order C002-01", page.nodes(orders).get(0).getNode().getText());
		assertEquals(5, page.nodes(orders).size());
		// The reload leaves no messages in the hub.
		assertTrue(webup.takeMessages().isEmpty());
	}

	@Test
	void wrongPasswordIsRefusedWithTheBackEndsMessage() {
		login.setUser("demo");
		login.setPassword("wrong");

		// A refused login returns null, so the page stays on the login screen, and the back end's
		// text is exposed through getMessage.
		assertNull(login.login());
		assertFalse(login.isLoggedIn());
		assertTrue(login.getMessage().contains("password"), login.getMessage());
		assertTrue(loginListener.getLoginEntries().isEmpty());
	}

	/**
	 * Searches every section's components in order and returns the first with the given id; a
	 * missing id fails the test with an AssertionError naming it.
	 */
	private static TelbetixUIComponent child(Scheda s, String id) {
		return s.getSections().stream().flatMap(sez -> sez.getComponents().stream()).filter(c -> id.equals(c.getOid())).findFirst()
				.orElseThrow(() -> new AssertionError("no " + id));
	}
}
