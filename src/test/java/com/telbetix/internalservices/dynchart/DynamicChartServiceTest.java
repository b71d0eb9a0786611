/*
 * Loads the chart of one FUN twice through the facade in a single Weld container and compares the
 * x column of the two results. The Weld setup lists the execution steps, DAOs and services the
 * facade needs. Session and request scopes are active so that both loads run in one session. The
 * test expects a window of 100 rows that moves by one row on each load.
 */
package com.telbetix.internalservices.dynchart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.graph.dao.GraphDAOTelbetix;
import com.telbetix.config.WebupSettings;
import com.telbetix.data.ComponentManagerImpl;
import com.telbetix.data.TelbetixFacadeImpl;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.fun.FunBuilder;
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

import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.gui.Webup;
import it.zenviro.connection.pool.ConnectionFactoryImpl;

import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;

/** The chart of F(EXA;JB_00_03;X) keeps the session's last 100 rows and gains one row a call. */
@EnableWeld
class DynamicChartServiceTest {

	/**
	 * Session and request scopes are activated so that beans in those scopes can be created
	 * outside a web request; both loads then share the same session.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(TelbetixFacadeImpl.class, FunPreExecutor.class, ExecutionContext.class,
			TransformAtoF.class, FunBuilder.class, GraphModeStep.class, NotifyStep.class, CronologyExecutionStep.class,
			FunTypeExecutionStep.class, GraphicSetupStep.class, DiesisStep.class, CompTypeExecutionStep.class,
			ComponentManagerImpl.class, Webup.class, GraphDAOTelbetix.class, TelbetixServiceGateway.class,
			DynamicChartService.class, ConnectionFactoryImpl.class, ComponentBuilder.class, WebupSettings.class).activate(SessionScoped.class, RequestScoped.class).build();

	@Inject
	@Current
	Webup webup;

	@Inject
	TelbetixFacade facade;

	/**
	 * Each call runs the FUN again and returns the x values of its rows in order. The cast holds
	 * because this FUN answers with a Graph.
	 */
	private List<String> times() {
		Graph g = (Graph) facade.load(webup, "F(EXA;JB_00_03;X)").get();
		return g.getData().getRows().stream().map(r -> r.get("x").getTelbetixObject().getCodice()).collect(Collectors.toList());
	}

	@Test
	void eachCallAddsOneRowAndDropsTheOldest() {
		List<String> first = times();
		List<String> second = times();

		assertEquals(100, first.size());
		assertEquals(100, second.size());
		// Dropping the oldest row and appending one means the last 99 values of the first call are
		// the first 99 of the second. The new last value must also differ from the old one.
		assertEquals(first.subList(1, 100), second.subList(0, 99));
		assertNotEquals(first.get(99), second.get(99));
	}
}
