/*
 * Builds matrices through MatrixDAOTelbetix and a Weld container, then checks what the DAO does
 * with the data it reads: sorting, grouping with totals, an extra joined column, hidden columns,
 * paging, setup changes and conversion to text. Each test starts from the load helper, which
 * builds the empty matrix from a FUN, attaches the current Webup and loads it. Paging goes through
 * a CDI event rather than a direct DAO call, so the matrix is changed by whatever bean observes
 * PaginatorRequestEvent. The backend is static and shared by every test in the class, so tests
 * must not depend on each other's order.
 */
package com.telbetix.comp.matrix.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.fun.FunBuilder;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.totext.MatrixToTextConverter;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.table.Row;

import java.math.BigDecimal;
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

/** Matrices loaded by their DAO through CDI from the stand-in back end (stubs/data/SALES-*.xml). */
@EnableWeld
class MatrixDAOTelbetixTest {

	/**
	 * Only the listed classes become beans, and SessionScoped and RequestScoped are activated so
	 * that session- and request-scoped beans such as the session and the Webup resolve outside a
	 * web request; a dependency of the DAO that is missing from this list makes container start-up
	 * fail.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(MatrixDAOTelbetix.class, LayoutProvider.class, TelbetixServiceGateway.class,
			GatewayTableDataDAO.class, GatewayTreeNodeDataDAO.class, ConnectionFactoryImpl.class, WebUpFUNProvider.class,
			FunBuilder.class, ComponentBuilder.class, WebupSettings.class, Webup.class, LoocupSession.class)
			.activate(SessionScoped.class, RequestScoped.class).build();

	private static StandInBackend backend;

	@Inject
	MatrixDAOTelbetix dao;

	@Inject
	@Current
	Webup webup;

	@Inject
	Event<PaginatorRequestEvent<Matrix>> pageRequest;

	@BeforeAll
	static void startBackend() throws Exception {
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	/**
	 * The same three steps every test needs before reading rows; the matrix gets the Webup before
	 * load runs.
	 */
	private Matrix load(String fun) {
		Matrix m = dao.buildComponent(fun);
		m.setWebup(webup);
		dao.load(m, webup);
		return m;
	}

	/**
	 * Reads the code of the object held in the named column of a row, which for header rows is the
	 * group label.
	 */
	private static String code(Row r, String column) {
		return r.get(column).getTelbetixObject().getCodice();
	}

	private static List<String> codes(Matrix m) {
		// Collects the CODICE codes in row order, so any reordering or appending shows up in the
		// list.
		return m.getData().getRows().stream().map(r -> code(r, "CODICE")).collect(Collectors.toList());
	}

	/** DftSort AMOUNT,D then DftGroup AREA,H with DftTotal SUM(AMOUNT): per area a header, its rows by amount, the sum. */
	@Test
	void loadedFromItsFunSortedAndGroupedWithTotals() {
		Matrix m = load("F(EXB;SALES;BYAREA)");

		assertTrue(m.isLoaded());
		List<Row> rows = m.getData().getRows();
		// Two areas, each with a header, two data rows and a footer, give 2 × 4 = 8 rows.
		assertEquals(8, rows.size());
		assertTrue(rows.get(0).isHeaderRow());
		assertEquals("Area = North", code(rows.get(0), Row.GROUPING_ROW_COLUMN_CODE));
		// DftSort AMOUNT,D puts the larger amount first inside the group, so C003 comes before
		// C001.
		assertEquals(Arrays.asList("C003", "C001"), Arrays.asList(code(rows.get(1), "CODICE"), code(rows.get(2), "CODICE")));
		assertTrue(rows.get(3).isFooterRow());
		// compareTo rather than equals, so a total such as 400.00 still matches 400 regardless of
		// scale.
		assertEquals(0, new BigDecimal("400").compareTo(rows.get(3).get("AMOUNT").getTelbetixObject().asNumber()));
		assertEquals("Area = South", code(rows.get(4), Row.GROUPING_ROW_COLUMN_CODE));
		assertEquals(Arrays.asList("C004", "C002"), Arrays.asList(code(rows.get(5), "CODICE"), code(rows.get(6), "CODICE")));
		// The South footer is the last row, index 7, after its header at 4 and its rows at 5 and
		// 6.
		assertEquals(0, new BigDecimal("125.5").compareTo(rows.get(7).get("AMOUNT").getTelbetixObject().asNumber()));
		// The grouping column stays in the data but is hidden, because its value is shown in the
		// header rows.
		assertTrue(m.getData().getColumnByName("AREA").isHidden());
		// the menu of the row object (column K01) is asked for its class
		assertTrue(m.getDefaultRowObjectMenu().getDebugInfo().contains("Titolo2=\"CNCLI\""));
	}

	/** Formulas X;Name;ATT(X\CODICE\OG;DEC;): the names of the customers, read with one FUN, joined on CODICE. */
	@Test
	void extraColumnJoinsTheNameOfEachRowObject() {
		Matrix m = load("F(EXB;SALES;BYAREA)");

		// The extra column is named after the column it joins on plus an underscore, and takes its
		// header text from the formula.
		assertEquals("Name", m.getData().getColumnByName("CODICE_").getText());
		// Index 1 is the first data row under the North header, as in the grouping test.
		Row c003 = m.getData().getRows().get(1);
		assertEquals("C003", code(c003, "CODICE"));
		assertEquals("Gamma Print", code(c003, "CODICE_"));
	}

	@Test
	void nextPageAddsItsRows() {
		// Page 1 gives rows 1-1 and 1-2; the event below asks for page 2 of the same FUN.
		Matrix m = load("F(EXB;SALES;PAGE) P(Page(1))");
		PaginatorRequestEvent<Matrix> next = new PaginatorRequestEvent<>();
		next.setComp(m);
		next.setFun("F(EXB;SALES;PAGE) P(Page(2))");

		pageRequest.fire(next);

		// Page 2's rows follow page 1's in the same matrix, so a page is appended rather than
		// replacing the data.
		assertEquals(Arrays.asList("1-1", "1-2", "2-1", "2-2"), codes(m));
	}

	/** The answer's next-page entry fetches page 2, whose answer names none: no next page is left. */
	@Test
	void nextPageEntryFollowsThePages() {
		Matrix m = load("F(EXB;SALES;TARGETS)");
		// Kept so the check below can count only the rows the next page adds.
		int rows = m.getData().getRowCount();
		PaginatorRequestEvent<Matrix> next = new PaginatorRequestEvent<>();
		next.setComp(m);
		// The FUN of the next page comes from the answer itself, through the next button's user
		// object, not from a string the test builds.
		next.setFun(m.getUIPopup().getNextButton().getUserObject().getExec());

		pageRequest.fire(next);

		// Page 2 adds two rows, and since its answer names no further page the next button goes
		// away.
		assertEquals(rows + 2, m.getData().getRowCount());
		assertFalse(m.hasNextButton());
	}

	@Test
	void setupChangeSortsAgainAndSelectsTheFirstRow() {
		Matrix m = load("F(EXB;SALES;PAGE) P(Page(1))");
		Setup s = new Setup();
		// Both attributes go under the EXB key, the one the matrix setup is read from.
		s.getAttributes(SetupKey.EXB).put("DftSort", "AMOUNT,D");
		s.getAttributes(SetupKey.EXB).put("SelFirst", "Yes");

		dao.applySetup(m, s);

		// The amounts are 10 for 1-1 and 20 for 1-2, as the text test shows, so sorting AMOUNT
		// descending puts 1-2 first, and SelFirst then selects it.
		assertEquals(Arrays.asList("1-2", "1-1"), codes(m));
		assertEquals("1-2", m.getSelectedRow().get("CODICE").getCodice());
	}

	@Test
	void textOfTheMatrixHasARecordPerRow() {
		Matrix m = load("F(EXB;SALES;PAGE) P(Page(1))");

		String n = System.lineSeparator();
		// One "Record n" line per row, then one line per cell value, each ended with the platform
		// line separator, including the last.
		assertEquals("Record 1" + n + "1-1" + n + "10" + n + "Record 2" + n + "1-2" + n + "20" + n, new MatrixToTextConverter().convert(m));
	}
}
