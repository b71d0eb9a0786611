/*
 * Loads chart components through the facade and checks the JavaScript or HTML that the chart
 * utilities write for them. A StandInBackend is started before each test and stopped after it, and
 * answers the gauge, Gantt and treemap FUNs. The sparkline case instead sends its answer inside
 * INPUT to EchoFunService. Each test looks for fixed fragments of the generated text and passes
 * the whole text as the failure message, so a mismatch shows what was produced.
 */
package com.telbetix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.gantt.dao.GanttDAOTelbetix;
import com.telbetix.comp.gauge.dao.GaugeDAOTelbetix;
import com.telbetix.comp.inputpanel.dao.InputPanelDAOTelbetix;
import com.telbetix.comp.treemap.dao.TreeMapDAOTelbetix;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.config.WebupSettings;
import com.telbetix.data.ComponentManagerImpl;
import com.telbetix.data.TelbetixFacadeImpl;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.fun.FunBuilder;
import com.telbetix.internalservices.echofun.EchoFunService;
import com.telbetix.webui.ChartsPage;
import com.telbetix.webui.InputPage;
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
import it.zenviro.comp.gantt.Gantt;
import it.zenviro.comp.gauge.Gauge;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.treemap.TreeMap;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;

import java.util.Arrays;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The scripts of the templates gauge.vm, gantt.vm, treemap.vm and sparkline.vm carry the values of
 * the components loaded from the stand-in back end (stubs/data) or from an echoed answer.
 */
@EnableWeld
class ChartScriptsTest {

	/**
	 * Besides the execution steps, the container holds a DAO for each component type loaded here,
	 * plus the echo service. Session and request scopes are active so these beans can be created
	 * outside a web request.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(TelbetixFacadeImpl.class, FunPreExecutor.class, ExecutionContext.class,
			TransformAtoF.class, FunBuilder.class, GraphModeStep.class, NotifyStep.class, CronologyExecutionStep.class,
			FunTypeExecutionStep.class, GraphicSetupStep.class, DiesisStep.class, CompTypeExecutionStep.class,
			ComponentManagerImpl.class, Webup.class, LoocupSession.class, GaugeDAOTelbetix.class, GanttDAOTelbetix.class,
			TreeMapDAOTelbetix.class, InputPanelDAOTelbetix.class, ComponentBuilder.class, WebupSettings.class, TelbetixServiceGateway.class, EchoFunService.class,
			ConnectionFactoryImpl.class).activate(SessionScoped.class, RequestScoped.class).build();

	@Inject
	@Current
	Webup webup;

	@Inject
	TelbetixFacade facade;

	private StandInBackend backend;

	@BeforeEach
	void startBackend() throws Exception {
		// Started before each test and stopped after it.
		backend = StandInBackend.startAsProvider();
	}

	@AfterEach
	void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	@Test
	void gaugeScriptHasTheValueAndTheRanges() throws Exception {
		// GAUGE-STOCK.xml: Value 62,5 (DSep ","), Min 0, Threshold1 50, Threshold2 80, Max 100
		String js = TelbetixToGaugeUtils.gaugeToJavascript((Gauge) facade.load(webup, "F(GAU;GAUGE;STOCK)").get());

		// The decimal comma of 62,5 is written as a dot.
		assertTrue(js.contains("['', 62.5]"), js);
		// The green band runs from min to the first threshold, yellow from the first to the
		// second, and red from the second to max.
		assertTrue(js.contains("greenFrom: 0, greenTo: 50, yellowFrom:50, yellowTo: 80, redFrom: 80, redTo: 100, min: 0.0, max: 100}"), js);
	}

	@Test
	void gaugeScriptWritesLargeBoundsWithoutGrouping() throws Exception {
		Gauge g = (Gauge) facade.load(webup, "F(GAU;GAUGE;STOCK)").get();
		// Only the in-memory max is raised; the script is then generated again from the changed
		// gauge.
		g.getTelbetixElementData().getElement().setMax("1500");
		String js = TelbetixToGaugeUtils.gaugeToJavascript(g);

		// 1500 must appear without a thousands separator in both redTo and max, or the script
		// would no longer hold plain numbers there.
		assertTrue(js.contains("redFrom: 80, redTo: 1500, min: 0.0, max: 1500}"), js);
	}

	@Test
	void ganttScriptHasOneRowPerTask() throws Exception {
		String js = TelbetixToGanttUtils.ganttToJavascript((Gantt) facade.load(webup, "F(GNT;GANTT;RELEASE)").get());

		// Counts the lines that start with a row literal whose id begins with T; four tasks give
		// four rows.
		assertEquals(4, Arrays.stream(js.split("\n")).filter(l -> l.trim().startsWith("[\"T")).count());
		// The month argument of the JavaScript Date constructor counts from zero, and the duration
		// is written as null.
		assertTrue(js.contains("[\"T2\", \"Development\", 'Build', new Date(2026, 0, 19, 0, 0, 0), "
				+ "new Date(2026, 1, 27, 0, 0, 0), null, 40, 'T1']"), js);
	}

	@Test
	void treemapScriptHasTheCellsWithTheRootWithoutParent() {
		String js = TelbetixToTreemapUtils.toJavascript((TreeMap) facade.load(webup, "F(TMP;TREEMAP;AREAS)").get());

		// The root has null as its parent and zeros for both values.
		assertTrue(js.contains("data.addRow([ 'Italy', null, 0, 0 ]);"), js);
		assertTrue(js.contains("data.addRow([ 'Milan', 'North', 1250, 4.5 ]);"), js);
		// The chart height is written into the options.
		assertTrue(js.contains("height: 300"), js);
	}

	@Test
	void sparklineHasTheValuesOfTheField() {
		// One field with graphic component Gra, whose value lists three numbers separated by
		// semicolons. Ext asks for a line chart 80 wide.
		String answer = "<UiTelbetix><Griglia><Colonna Cod=\"TREND\" Txt=\"Trend\" Ogg=\"JLNR\" Cmp=\"Gra\" "
				+ "Ext=\"GraTyp(line) GraWid(80)\"/></Griglia><Righe><Riga Fld=\"3;5;2\"/></Righe></UiTelbetix>";
		InputPanel inp = (InputPanel) facade.load(webup, "F(INP;JB_00_05;X) INPUT(" + answer + ")").get();

		// The input page picks the spark kind for this field.
		assertEquals("spark", new InputPage().kind(inp, inp.getVisibleFields().get(0)));
		String html = new ChartsPage().sparkline(inp.getVisibleFields().get(0));

		// The semicolon-separated numbers are written as a comma-separated list inside the span.
		assertTrue(html.contains(">3, 5, 2</span>"), html);
		// GraWid(80) becomes the width in px. A height of 50px is written even though the field
		// does not give one.
		assertTrue(html.contains("{type: 'line', width: '80px', height: '50px'}"), html);
	}
}
