/*
 * Runs a screen from the backend through the whole navigation pipeline and checks that selecting a
 * node of its tree loads the matrix it points at. The screen leaves the matrix unloaded; selecting
 * the node goes through the page bean and the dynamism manager, which runs the target's FUN with
 * the selected node. The check covers the rows read for that project and that no messages are left
 * for the user. The backend is shared by the class.
 */
package com.telbetix.dynamism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.cache.DecCache;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.login.LoginBean;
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
import com.telbetix.fun.FunBuilder;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webui.SelectedRows;
import com.telbetix.webui.WebupDAOTelbetix;
import com.telbetix.webui.WebupPage;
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
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.tree.Tree;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.Arrays;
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

/** Dynamisms between the components of a screen of the stand-in back end (stubs/data/SCHEDA-PROJECTS.xml). */
@EnableWeld
class DynamismManagerImplTest {

	/**
	 * Navigation builds the screen, runs the execution steps and loads trees and matrices, so the
	 * bean list covers every DAO and step along that path.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(DynamismManagerImpl.class, WebupPage.class, LoginBean.class, WebupSettings.class,
			Webup.class, WebupDAOTelbetix.class, LoocupSession.class, ConnectionFactoryImpl.class, TelbetixServiceGateway.class,
			WebUpFUNProvider.class, FunBuilder.class, TelbetixFacadeImpl.class, FunPreExecutor.class, ExecutionContext.class,
			TransformAtoF.class, GraphModeStep.class, NotifyStep.class, CronologyExecutionStep.class, FunTypeExecutionStep.class, DiesisStep.class,
			CompTypeExecutionStep.class, GraphicSetupStep.class, ComponentManagerImpl.class, SchedaDAOSMEUP.class,
			FUNToScheda.class, MatrixDAOTelbetix.class, TreeDAOTelbetix.class, GatewayTableDataDAO.class,
			GatewayTreeNodeDataDAO.class, LayoutProvider.class, ComponentBuilder.class, FunUtilityDAOTelbetix.class,
			UnknownComponentDAOTelbetix.class, DecCache.class, SelectedRows.class, TelbetixObjectFormatter.class).activate(RequestScoped.class, SessionScoped.class).build();

	private static StandInBackend backend;

	@Inject
	@Current
	Webup webup;

	@Inject
	WebupPage page;

	@BeforeAll
	static void startBackend() throws Exception {
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	/** The tree's default event is "change": selecting a project loads the target matrix, left unloaded by the screen. */
	@Test
	void selectedNodeLoadsTheTargetMatrix() {
		// Navigating runs the FUN and makes the resulting screen the Webup's current component.
		webup.navigate("F(EXD;SCHEDA;PROJECTS)");
		Scheda screen = (Scheda) webup.getComponent();
		// The tree is the first component of the first section and the matrix the first of the
		// second.
		Tree projects = (Tree) screen.getSections().get(0).getComponents().get(0);
		Matrix sales = (Matrix) screen.getSections().get(1).getComponents().get(0);
		// The screen leaves the matrix for the dynamism to load, so nothing is read before the
		// selection.
		assertFalse(sales.isLoaded());

		// depth first: P1, its task, P2
		page.selectNode(projects.getKey(), 2);

		assertTrue(sales.isLoaded());
		// Only P2's rows come back, so the FUN run for the matrix was filled with the selected
		// node.
		assertEquals(Arrays.asList("P2-1", "P2-2"), sales.getData().getRows().stream()
				.map(r -> r.get("CODICE").getTelbetixObject().getCodice()).collect(Collectors.toList()));
		// takeMessages returns what is queued for the user; an empty list means the selection
		// raised no error.
		assertTrue(webup.takeMessages().isEmpty());
	}
}
