/*
 * Loads components through the facade, mostly with a FUN whose INPUT carries the XML answer, and
 * checks the view mode set on each and the JSON the KETCHUP view writes from its DTO. The
 * KETCHUP_COMPONENTS system property chooses which component types get the KETCHUP view. Tests
 * that set it rely on the after-each step to clear it, so the default mapping holds in the others.
 * Tests that need data files start the StandInBackend only around the load or navigation and stop
 * it in a finally block. The row-event and record-detail tests go further and drive the view's
 * event handling and the page's navigation.
 */
package com.telbetix.webui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.cache.DecCache;
import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutSection2DTOConverter;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.scheda.dao.FUNToScheda;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.ketchup.dto.converter.KetchupImage2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupLabel2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupMessage2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupRow2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupTreeNode2DTOConverter;
import com.telbetix.ketchup.dto.converter.KupCell2DTOConverter;
import com.telbetix.ketchup.style.KupCustomStyleHandler;
import com.telbetix.ketchup.style.KupExternalCustomStyleProvider;
import com.telbetix.ketchup.style.KupInternalCustomStyleProvider;
import com.telbetix.ui.dto.sch.ComponentAction2DTOConverter;
import com.telbetix.ui.dto.sch.ComponentDynamism2DTOConverter;
import com.telbetix.ui.dto.sch.ComponentSetup2DTOConverter;
import com.telbetix.ui.dto.sch.ComponentStyle2DTOConverter;
import com.telbetix.ui.dto.sch.ComponentVariable2DTOConverter;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.box.dao.BoxDAOTelbetix;
import com.telbetix.comp.dsh.dao.DashDAOTelbetix;
import com.telbetix.comp.graph.dao.GraphDAOTelbetix;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.comp.organigram.dao.OrganigramDAOTelbetix;
import com.telbetix.comp.scheda.dao.SchedaDAOSMEUP;
import com.telbetix.comp.tree.dao.TreeDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAOTelbetix;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.config.WebupSettings;
import com.telbetix.data.ComponentManagerImpl;
import com.telbetix.data.TelbetixFacadeImpl;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.fun.FunBuilder;
import com.telbetix.internalservices.echofun.EchoFunService;
import com.telbetix.internalservices.webuputility.RecordDetailService;
import com.telbetix.ketchup.dto.comp.ech.KupEChart2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupButtonList2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupCalendar2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupField2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupImagesList2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupInputPanel2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupPlanner2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupTed2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupTree2DTOConverter;
import com.telbetix.ketchup.dto.converter.KupBox2DTOConverter;
import com.telbetix.ketchup.dto.converter.KupDash2DTOConverter;
import com.telbetix.ketchup.dto.converter.KupTable2DTOConverter;
import com.telbetix.ui.dto.sch.Scheda2DTOConverter;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webui.css.TelbeTixStyleToCSS;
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

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldJunit5Extension;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Components built by their DAOs in the view mode the Ketchup setting gives, and their DTOs, made by
 * the converter of each family, as the JSON the KETCHUP view writes (answers through the echo service).
 */
@ExtendWith(WeldJunit5Extension.class)
class KetchupViewTest {

	/**
	 * Three columns, the last of object type NR. Each Riga holds its cells separated by "|", so
	 * the two rows are 1/Brescia/120 and 2/Verona/80.
	 */
	private static final String TABLE = "<UiTelbetix><Griglia><Colonna Cod=\"ID\" Txt=\"Id\" Ogg=\"\"/>"
			+ "<Colonna Cod=\"CITY\" Txt=\"City\" Ogg=\"\"/><Colonna Cod=\"SALES\" Txt=\"Sales\" Ogg=\"NR\"/></Griglia>"
			+ "<Righe><Riga Fld=\"1|Brescia|120\"/><Riga Fld=\"2|Verona|80\"/></Righe></UiTelbetix>";

	/**
	 * One root object A with one child A1, both of type CN and parameter CLI.
	 */
	private static final String TREE = "<UiTelbetix><Oggetto Tipo=\"CN\" Parametro=\"CLI\" Codice=\"A\" Testo=\"Root A\">"
			+ "<Oggetto Tipo=\"CN\" Parametro=\"CLI\" Codice=\"A1\" Testo=\"Child A1\"/></Oggetto></UiTelbetix>";

	/**
	 * The chain from the FUN execution steps to each family's DAO and DTO converters must be
	 * listed, because Weld resolves injections only among these classes.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(KetchupView.class, TelbetixFacadeImpl.class, FunPreExecutor.class,
			ExecutionContext.class, TransformAtoF.class, FunBuilder.class, GraphModeStep.class, NotifyStep.class, CronologyExecutionStep.class,
			FunTypeExecutionStep.class, GraphicSetupStep.class, DiesisStep.class, CompTypeExecutionStep.class,
			ComponentManagerImpl.class, Webup.class, WebupDAOTelbetix.class, TelbetixServiceGateway.class,
			EchoFunService.class, ConnectionFactoryImpl.class, ComponentBuilder.class, WebupSettings.class,
			LayoutProvider.class, MatrixDAOTelbetix.class, BoxDAOTelbetix.class, TreeDAOTelbetix.class,
			GraphDAOTelbetix.class, SchedaDAOSMEUP.class, TelbeTixStyleToCSS.class, KupTable2DTOConverter.class,
			KupBox2DTOConverter.class, KetchupTree2DTOConverter.class, KetchupButtonList2DTOConverter.class,
			KupEChart2DTOConverter.class, KetchupCalendar2DTOConverter.class, KetchupField2DTOConverter.class,
			KetchupImagesList2DTOConverter.class, KetchupTed2DTOConverter.class, Scheda2DTOConverter.class,
			KupCustomStyleHandler.class, KupInternalCustomStyleProvider.class, KupExternalCustomStyleProvider.class,
			WebUpFUNProvider.class, FUNToScheda.class, KetchupRow2DTOConverter.class, KupCell2DTOConverter.class,
			KetchupTreeNode2DTOConverter.class, ComponentVariable2DTOConverter.class, ComponentDynamism2DTOConverter.class,
			ComponentAction2DTOConverter.class, ComponentStyle2DTOConverter.class, ComponentSetup2DTOConverter.class,
			KetchupMessage2DTOConverter.class, KetchupLabel2DTOConverter.class, KetchupImage2DTOConverter.class,
			GatewayTableDataDAO.class, GatewayTreeNodeDataDAO.class, LoocupSession.class, KupBoxLayoutSection2DTOConverter.class, OrganigramDAOTelbetix.class,
			WebupPage.class, LoginBean.class, SelectedRows.class, TelbetixObjectFormatter.class, DashDAOTelbetix.class,
			FunUtilityDAOTelbetix.class, DecCache.class, KupDash2DTOConverter.class, KetchupPlanner2DTOConverter.class, KetchupInputPanel2DTOConverter.class,
			RecordDetailService.class)
			.activate(SessionScoped.class, RequestScoped.class).build();

	@Inject
	@Current
	Webup webup;

	@Inject
	TelbetixFacade facade;

	@Inject
	KetchupView kup;

	/**
	 * Without this, a setting made in one test would change the default view modes seen by
	 * whichever test runs next.
	 */
	@AfterEach
	void clearSetting() {
		System.clearProperty(WebupSettings.KETCHUP_COMPONENTS);
	}

	private TelbetixUIComponent load(String comp, String answer) {
		// comp becomes the component type of the FUN and answer its INPUT; get() takes the loaded
		// component out of the facade's result.
		return facade.load(webup, "F(" + comp + ";JB_00_05;X) INPUT(" + answer + ")").get();
	}

	private static boolean ketchup(TelbetixUIComponent c) {
		// Throws a ClassCastException for a component that is not a BasicTelbetixUIComponent.
		return ((BasicTelbetixUIComponent) c).isKetchupViewMode();
	}

	/** No setting: MAT, BOX and TRE are KETCHUP by default; the table DTO carries the rows. */
	@Test
	void tableAndBoxAreKetchupByDefaultAndCarryTheirRows() throws Exception {
		// EXB builds a matrix and BOX a box from the same table answer.
		TelbetixUIComponent mat = load("EXB", TABLE);
		TelbetixUIComponent box = load("BOX", TABLE);

		assertTrue(ketchup(mat));
		// A KETCHUP matrix is shown by the view's own page, and its element is the data table.
		assertEquals(KetchupView.VIEW, new WebupPage().viewOf(mat));
		assertEquals("kup-data-table", kup.element(mat));
		String json = kup.json(mat);
		assertTrue(json.contains("\"Brescia\"") && json.contains("\"Verona\""), json);
		// Column titles come from the Txt attributes, so CITY appears as "City".
		assertTrue(json.contains("\"title\":\"City\""), json);
		assertTrue(ketchup(box));
		assertTrue(kup.json(box).contains("\"Verona\""));
	}

	/** The setting decides: a type it names as JSF, or does not name, keeps the plain view. */
	@Test
	void settingNamesTheKetchupTypes() {
		// Type names match regardless of case and of the space after the comma. "box:ketchup"
		// turns BOX on and MAT is forced to JSF. TRE is not named, so it loses the KETCHUP mode it
		// has by default.
		System.setProperty(WebupSettings.KETCHUP_COMPONENTS, "MAT:JSF, box:ketchup");

		assertFalse(ketchup(load("EXB", TABLE)));
		assertTrue(ketchup(load("BOX", TABLE)));
		assertFalse(ketchup(load("TRE", TREE)));
	}

	/** A tree and an organigram (KETCHUP by default) carry their nodes. */
	@Test
	void treeDtoCarriesTheNodes() throws Exception {
		TelbetixUIComponent tre = load("TRE", TREE);

		assertTrue(ketchup(tre));
		String json = kup.json(tre);
		assertTrue(json.contains("Root A") && json.contains("Child A1"), json);
		// OGN is loaded from the same tree answer as TRE.
		TelbetixUIComponent ogn = load("OGN", TREE);
		assertTrue(ketchup(ogn));
		assertTrue(kup.json(ogn).contains("Child A1"), kup.json(ogn));
	}

	@Test
	void chartDtoCarriesTheSeries() throws Exception {
		// The setting turns the chart type on, and EXA builds the chart from the table answer.
		System.setProperty(WebupSettings.KETCHUP_COMPONENTS, "CHA:KETCHUP");
		TelbetixUIComponent cha = load("EXA", TABLE);

		assertTrue(ketchup(cha));
		assertEquals("kup-echart", kup.element(cha));
		String json = kup.json(cha);
		// The series is the SALES column, the only NR one, and its values come through as strings,
		// one per row.
		assertTrue(json.contains("\"series\":[\"SALES\"]") && json.contains("\"value\":\"120\"")
				&& json.contains("\"value\":\"80\""), json);
	}

	/** A dash: one tile per row, its value from the first number column. */
	@Test
	void dashDtoCarriesTheValues() throws Exception {
		System.setProperty(WebupSettings.KETCHUP_COMPONENTS, "DSH:KETCHUP");
		TelbetixUIComponent dsh = load("DSH", TABLE);

		assertTrue(ketchup(dsh));
		assertEquals("kup-dash", kup.element(dsh));
		String json = kup.json(dsh);
		assertTrue(json.contains("\"value\":\"120\"") && json.contains("\"value\":\"80\""), json);
	}

	/** A screen (stubs/data/SCHEDA-START.xml) as one DTO: its children by type and the FUN that loads them. */
	@Test
	void screenDtoCarriesSectionsAndChildren() throws Exception {
		System.setProperty(WebupSettings.KETCHUP_COMPONENTS, "EXD:KETCHUP");
		// The screen FUN reads its data from the back end, so the back end runs only for the load.
		StandInBackend backend = StandInBackend.startAsProvider();
		TelbetixUIComponent exd;
		try {
			exd = facade.load(webup, "F(EXD;SCHEDA;START)").get();
		} finally {
			backend.stopAsProvider();
		}
		assertTrue(ketchup(exd));
		// The JSON is made after the back end has stopped, from what the load already holds. A
		// child matrix shows as type MAT together with the FUN that loads it.
		String json = kup.json(exd);
		assertTrue(json.contains("\"fun\":\"F(EXB;CUSTOMERS;LIST)\""), json);
		assertTrue(json.contains("\"type\":\"MAT\""), json);
	}

	/** A grouped matrix (stubs/data/SALES-BYAREA.xml): its DTO keeps the table's order (no ID column), and a
	 * row event with a number id selects that data row, group header and footer rows left out as in the DTO. */
	@Test
	void rowEventSelectsTheDataRowTheElementShows() throws Exception {
		// No setting here, so the matrix gets its default KETCHUP mode.
		StandInBackend backend = StandInBackend.startAsProvider();
		Matrix mat;
		try {
			webup.navigate("F(EXB;SALES;BYAREA)");
			mat = (Matrix) webup.getComponent();
			String json = kup.json(mat);
			// In the grouped table C003 comes before C001 and C004 before C002, so the DTO does
			// not follow code order.
			assertTrue(json.indexOf("C003") < json.indexOf("C001") && json.indexOf("C004") < json.indexOf("C002"), json);
			// The key routes the event to this matrix and the id travels as a string. setEvent
			// must come before onEvent, which reads the stored event.
			kup.setEvent("{\"eventName\":\"kup-datatable-click\",\"key\":\"" + mat.getKey() + "\",\"id\":\"2\"}");
			kup.onEvent();
		} finally {
			backend.stopAsProvider();
		}
		// With id 2 the selected row is C004, following the DTO's data-row order; its CODICE cell
		// is read after the back end has stopped.
		assertEquals("C004", mat.getSelectedRow().get("CODICE").getCodice());
	}

	/** Record detail of the selected row of a matrix (stubs/data/SUPPLIERS-LIST.xml): the box DTO holds that row alone. */
	@Test
	void recordDetailBoxCarriesTheSelectedRowAlone() throws Exception {
		// Both types are named, so the matrix and the record-detail box are both KETCHUP.
		System.setProperty(WebupSettings.KETCHUP_COMPONENTS, "MAT:KETCHUP,BOX:KETCHUP");
		StandInBackend backend = StandInBackend.startAsProvider();
		try {
			webup.navigate("F(EXB;SUPPLIERS;LIST)");
		} finally {
			backend.stopAsProvider();
		}
		// Runs with the back end stopped: the detail is built from the matrix already loaded,
		// which is addressed by its key.
		webup.navigate(RecordDetailService.FUN_DETAIL_AS_BOX + " P(compKey(" + webup.getComponent().getKey() + ") selRowId(1))");
		// The detail opens in a dialog, not as the page's component.
		TelbetixUIComponent box = webup.getDialog().getComponent();
		assertTrue(ketchup(box));
		String json = kup.json(box);
		// With selRowId(1) the box holds S02 and neither S01 nor S03, so only the selected row
		// reaches it.
		assertTrue(json.contains("\"S02\"") && !json.contains("\"S01\"") && !json.contains("\"S03\""), json);
	}
}
