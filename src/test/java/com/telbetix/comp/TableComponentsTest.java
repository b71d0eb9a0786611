/*
 * Loads each table-based component through its DAO and checks what it took from the answers of the
 * StandInBackend: row counts, the columns its setup names, derived values, and follow-up calls
 * such as planner phases, filter reset and output panel exit. Weld injects the DAOs and the beans
 * they reach. The back end is started once for the whole class, before any test. Every test goes
 * through load, which builds the component from a FUN, attaches the current Webup and then has the
 * DAO fill it.
 */
package com.telbetix.comp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.cache.DecCache;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.atm.dao.ActivityTimelineDAOTelbetix;
import com.telbetix.comp.box.dao.BoxDAOTelbetix;
import com.telbetix.comp.cal.dao.CalendarDAOTelbetix;
import com.telbetix.comp.dsh.dao.DashDAOTelbetix;
import com.telbetix.comp.edt.SuggestionsCache;
import com.telbetix.comp.flt.dao.FltDAOTelbetix;
import com.telbetix.comp.form.dao.FormComponentDAOTelbetix;
import com.telbetix.comp.geo.dao.GeoDAOTelbetix;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.comp.out.dao.OutputPanelDAOTelbetix;
import com.telbetix.comp.pln.dao.PlannerDAOTelbetix;
import com.telbetix.comp.progressbar.dao.ProgressBarDAOTelbetix;
import com.telbetix.comp.tcl.dao.TagCloudDAOTelbetix;
import com.telbetix.comp.timeline.dao.TimelineDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAOTelbetix;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.fun.FunBuilder;
import com.telbetix.updater.TelbetixUpdater;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webui.ObjectsPage;
import com.telbetix.webui.badge.BadgeHelper;
import com.telbetix.webui.pgb.ProgressBarHelper;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.atm.ActivityTimeline;
import it.zenviro.comp.atm.EventGroup;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.dash.Dash;
import it.zenviro.comp.flt.Flt;
import it.zenviro.comp.frm.FormComponent;
import it.zenviro.comp.geo.Geo;
import it.zenviro.comp.geo.TelbetixGeoMarker;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Badge;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.out.OutputPanel;
import it.zenviro.comp.pln.Planner;
import it.zenviro.comp.progressbar.ProgressBar;
import it.zenviro.comp.tcl.TagCloud;
import it.zenviro.comp.timeline.Timeline;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.Row;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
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

/** The table components loaded by their DAOs through CDI from the stand-in back end (stubs/data). */
@EnableWeld
class TableComponentsTest {

	/**
	 * Activating the session and request contexts lets beans of those scopes among the listed
	 * classes be injected and called with no web request running.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(BoxDAOTelbetix.class, CalendarDAOTelbetix.class, TimelineDAOTelbetix.class,
			ActivityTimelineDAOTelbetix.class, TagCloudDAOTelbetix.class, DashDAOTelbetix.class, ProgressBarDAOTelbetix.class,
			GeoDAOTelbetix.class, PlannerDAOTelbetix.class, MatrixDAOTelbetix.class, FltDAOTelbetix.class,
			OutputPanelDAOTelbetix.class, FormComponentDAOTelbetix.class, TelbetixUpdater.class, SuggestionsCache.class,
			FunUtilityDAOTelbetix.class, DecCache.class, TelbetixObjectFormatter.class, LayoutProvider.class,
			TelbetixServiceGateway.class, GatewayTableDataDAO.class, GatewayTreeNodeDataDAO.class, ConnectionFactoryImpl.class,
			WebUpFUNProvider.class, FunBuilder.class, ComponentBuilder.class, WebupSettings.class, Webup.class,
			LoocupSession.class).activate(SessionScoped.class, RequestScoped.class).build();

	private static StandInBackend backend;

	/**
	 * Every component built by load is attached to this Webup, and the DAO's load gets the same
	 * instance.
	 */
	@Inject
	@Current
	Webup webup;

	@Inject
	BoxDAOTelbetix box;
	@Inject
	CalendarDAOTelbetix cal;
	@Inject
	TimelineDAOTelbetix tml;
	@Inject
	ActivityTimelineDAOTelbetix atm;
	@Inject
	TagCloudDAOTelbetix tcl;
	@Inject
	DashDAOTelbetix dsh;
	@Inject
	ProgressBarDAOTelbetix pgb;
	@Inject
	GeoDAOTelbetix geo;
	@Inject
	PlannerDAOTelbetix pln;
	@Inject
	MatrixDAOTelbetix mat;
	@Inject
	FltDAOTelbetix flt;
	@Inject
	OutputPanelDAOTelbetix out;
	@Inject
	FormComponentDAOTelbetix form;

	@BeforeAll
	static void startBackend() throws Exception {
		// Runs once before any test, so the back end is already answering when Weld injects the
		// DAOs and the first FUN is sent.
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		// Runs once after the last test of the class.
		backend.stopAsProvider();
	}

	/**
	 * Generic over the component type, so each test gets its concrete component class back without
	 * a cast. The component is given the webup before the DAO loads it.
	 */
	private <T extends BasicTelbetixUIComponent> T load(final ComponentDAO<T> dao, final String fun) {
		final T c = dao.buildComponent(fun);
		c.setWebup(webup);
		dao.load(c, webup);
		return c;
	}

	private static String code(final Row r, final String column) {
		// Gives null when the row has no cell for the column, so a missing column fails an
		// equality check instead of throwing NullPointerException.
		return r.get(column) == null ? null : r.get(column).getTelbetixObject().getCodice();
	}

	/**
	 * Collects the names of the box objects of a layout node, then those of its children, depth
	 * first. The test therefore compares field order across the whole layout tree.
	 */
	private static List<String> fields(final NodeLayout<LinkedList<BoxObject>> n) {
		final List<String> l = new ArrayList<>();
		if (n.getContent() != null) {
			n.getContent().forEach(o -> l.add(o.getName()));
		}
		n.getChildren().forEach(c -> l.addAll(fields(c)));
		return l;
	}

	/** BOX with Layout="CARD": the layout named through layout_handler (CODICE, then DESCRI) draws each box. */
	@Test
	void boxIsDrawnByTheLayoutItsSetupNames() {
		final Box b = load(box, "F(BOX;AGENTS;BOXES)");

		assertEquals(4, b.getData().getRowCount());
		// The order matters: CODICE must come before DESCRI.
		assertEquals(Arrays.asList("CODICE", "DESCRI"), fields(b.getDefaultLayout()));
		assertEquals("BADGE", b.getBadgeCol());
	}

	@Test
	void calendarHasItsEventsAndTheInitialDateOfItsSetup() {
		final Calendar c = load(cal, "F(CAL;EVENTS;CALENDAR)");

		assertEquals(4, c.getData().getRowCount());
		assertEquals("DATA", c.getCurrentDateColumn());
		assertEquals("TITLE", c.getCurrentTitleColumn());
		// Formatting to yyyyMMdd compares only the day, ignoring any time part of the initial
		// date.
		assertEquals("20261201", new SimpleDateFormat("yyyyMMdd").format(c.getInitialDate()));
	}

	@Test
	void timelineHasItsEventsAndColumns() {
		final Timeline t = load(tml, "F(TML;EVENTS;TIMELINE)");

		assertEquals(3, t.getData().getRowCount());
		assertEquals("START", t.getDateColumn());
		assertEquals("END", t.getEndDateColumn());
	}

	/** Without a setup: newest first by XXDATA, XXORA; a group per date and hour. */
	@Test
	void activityEventsAreGroupedByDateAndHourNewestFirst() {
		final ActivityTimeline a = load(atm, "F(ATM;EVENTS;ACTIVITY)");

		final List<EventGroup> groups = a.getEventsGroups();
		assertEquals(3, groups.size());
		// Groups are in order from newest to oldest. The first two groups hold one event each and
		// the oldest holds two.
		assertEquals(Arrays.asList(1, 1, 2), groups.stream().map(g -> g.getEvents().size()).collect(Collectors.toList()));
		// The first event of the first group is the newest event overall.
		assertEquals("Order C003 entered", code(groups.get(0).getEvents().get(0), "TITLE"));
	}

	@Test
	void tagCloudHasATagPerRow() {
		final TagCloud t = load(tcl, "F(TCL;TAGS;CLOUD)");

		assertEquals(5, t.getData().getRowCount());
		assertEquals("steel", code(t.getData().getRows().get(0), "TAG"));
	}

	@Test
	void dashboardTilesTakeValueUnitTextIconAndColourFromTheirColumns() {
		final Dash d = load(dsh, "F(DSH;KPI;TILES)");

		// Values stay as the text the answer gives, decimal comma included. The third tile has no
		// unit, so its entry is "" rather than null.
		assertEquals(Arrays.asList("1250,5", "12", "3"), d.getValues());
		assertEquals(Arrays.asList("EUR", "pcs", ""), d.getUms());
		assertEquals("Open orders", d.getTexts().get(1));
		assertEquals("truck", d.getIcons().get(2));
		assertEquals("red", d.getValueColor().get(2));
		assertEquals("#555", d.getTextColor().get(0));
	}

	/** A bar cell "R000G128B000;80": label 80%, colour rgb(000, 128, 000). */
	@Test
	void progressBarCellsGiveLabelAndColour() {
		final ProgressBar p = load(pgb, "F(PGB;KPI;PROGRESS)");

		final Row north = p.getData().getRows().get(0);
		// The label is the value part of the cell followed by a percent sign.
		assertEquals("80%", ProgressBarHelper.getLabel(north.get("SALES").getTelbetixObject()));
		// The normalized colour keeps each channel's digits as written in the cell, with ", "
		// between channels.
		assertEquals("rgb(000, 128, 000)", ProgressBarHelper.getNormalizedColor(north.get("SALES").getTelbetixObject()));
	}

	/** A marker per row with a position (the depot has no latitude); the centre is that of the markers. */
	@Test
	void mapMarkersComeFromTheColumnsOfItsSetup() {
		final Geo g = load(geo, "F(GEO;SITES;MAP)");

		final List<TelbetixGeoMarker> markers = g.getMarkers();
		assertEquals(3, markers.size());
		assertEquals("Store York", markers.get(1).getTitle());
		// Coordinates and value are doubles, compared with a tolerance of 1e-9.
		assertEquals(53.96, markers.get(1).getLatitude(), 1e-9);
		assertEquals(15.0, markers.get(1).getValue(), 1e-9);
		assertEquals("South", markers.get(2).getGroup());
		// The centre latitude is compared as text.
		assertEquals("52.70725", g.getLatitude());
	}

	/** The phases of task row 2 come from PhaseFun with the row's TASK (T2). */
	@Test
	void phasesOfATaskAreLoadedFromThePhaseFun() {
		final Planner p = load(pln, "F(PLN;PROJECTS;PLAN)");

		// Loads the phases of task row "2" into the planner. getPhase and getTaskId below read
		// them back by the same row id.
		pln.loadPhasesOfTask("2", p);

		final Matrix phases = p.getPhase("2");
		assertEquals(Arrays.asList("T2-A", "T2-B"),
				phases.getData().getRows().stream().map(r -> code(r, "PHASE")).collect(Collectors.toList()));
		assertEquals("T2", p.getTaskId("2"));
	}

	/** The filter button names C001: its applied tags come from filter_tags; reset drops them. */
	@Test
	void filterShowsTheTagsAppliedToItsObjectAndResetClearsThem() {
		final Flt f = load(flt, "F(FLT;FILTER;BAR)");

		// Two tags are applied before the reset. The first names the attribute Code with C001 as
		// its description.
		assertEquals(2, f.getAppliedFilters().size());
		assertEquals("Code", f.getAppliedFilters().get(0).getAttribute());
		assertEquals("C001", f.getAppliedFilters().get(0).getDescription());

		flt.reset(f);

		// After reset the applied filters are null, not an empty list.
		assertNull(f.getAppliedFilters());
	}

	/** One field per column of the first row; with the update service set, *EXIT is sent when left. */
	@Test
	void outputPanelShowsItsRowAndSendsExitWhenLeft() {
		// The FUN passes object CN;CLI;C002 in its 1() part, and the row answered for it has
		// CODICE C002.
		final OutputPanel o = load(out, "F(OUT;CUSTOMERS;DETAIL) 1(CN;CLI;C002)");

		assertEquals(4, o.getLayouts().size());
		assertEquals("C002", code(o.getFirstRow(), "CODICE"));

		// The message checked below is added to the panel's messages as a result of the exit call.
		out.exit(o);

		assertTrue(o.getMessages().stream().anyMatch(m -> "Customer panel closed".equals(m.getMessage())));
	}

	@Test
	void formHoldsTheDataOfItsAnswerAndSendsItsMessages() {
		final FormComponent f = load(form, "F(FOR;FORMS;ORDER)");

		// The title is read from the FOR attributes of the setup carried by the form's data.
		assertEquals("New order", f.getData().getSetup().getAttributes(SetupKey.FOR).get("Title"));
		assertEquals("Fill in the order and send it", f.getMessages().get(0).getMessage());
	}

	/** Cells ask for their class (number, negative number, object), badges (image code t;p;c;B(..)) and popup object. */
	@Test
	void matrixCellsGiveTheirClassesAndBadges() {
		final Matrix m = load(mat, "F(EXB;SALES;TARGETS)");

		final Row s01 = m.getData().getRows().get(0);
		final Row s02 = m.getData().getRows().get(1);
		// getCellClass takes the row as a map of objects plus the column. Both rows share the
		// "numberCell" class and differ only by the sign class of AMOUNT.
		assertEquals("numberCell number", m.getCellClass(s01.toTelbetixObjectMap(), m.getData().getColumnByName("AMOUNT")));
		assertEquals("numberCell negativeNumber", m.getCellClass(s02.toTelbetixObjectMap(), m.getData().getColumnByName("AMOUNT")));
		final String image = code(s01, "FLAG");
		assertEquals("CN;CLI;C001", Matrix.getCellImageName(s01.get("FLAG").getTelbetixObject()));
		// split(";", 4) cuts at most three times, so the fourth part keeps any semicolons of its
		// own. For "t;p;c;B(..)" the parts are t, p, c and B(..), and the last one goes to
		// extractBadges.
		final List<Badge> badges = BadgeHelper.extractBadges(image.split(";", 4)[3]);
		assertEquals(1, badges.size());
		assertEquals("red", badges.get(0).getCol());
		assertEquals("2", badges.get(0).getTxt());
		// the popup of an image cell is the object its code names; a number cell offers none
		assertEquals("CN;CLI;C001", new ObjectsPage().menuObject(s01, m.getData().getColumnByName("FLAG")).getCanonicalForm());
		assertNull(new ObjectsPage().menuObject(s01, m.getData().getColumnByName("AMOUNT")));
		// This matrix answer must also offer a next button.
		assertTrue(m.hasNextButton());
	}
}
