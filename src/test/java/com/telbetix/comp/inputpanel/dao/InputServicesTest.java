/*
 * Builds an input panel, an editable matrix and a spreadsheet through their DAOs, then submits
 * changes to them against a StandInBackend that is started once for the class. Every DAO follows
 * the same order: buildComponent from a FUN, setWebup, then load; submits go out through the
 * updater and gateway, and a second load shows what the back end kept. FieldObjectsHelper and
 * DynamicDatesUtils are also called on the same container to read combo values and dynamic dates.
 * A change a test saves stays in that back end for the class's remaining tests, because the back
 * end is not restarted between them.
 */
package com.telbetix.comp.inputpanel.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.cache.DecCache;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.SuggestionsCache;
import com.telbetix.comp.she.dao.SpreadSheetDAOTelbetix;
import com.telbetix.comp.updatematrix.dao.UpdateMatrixDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAOTelbetix;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.field.FieldObjectsHelper;
import com.telbetix.fun.FunBuilder;
import com.telbetix.updater.TelbetixUpdater;
import com.telbetix.util.DynamicDatesUtils;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webui.InputPage;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.she.SpreadSheet;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;

import java.util.Arrays;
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

/** Input panel, editable matrix, spreadsheet and combo values through CDI, on the stand-in's update services. */
@EnableWeld
class InputServicesTest {

	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(InputPanelDAOTelbetix.class, UpdateMatrixDAOTelbetix.class, SpreadSheetDAOTelbetix.class,
			TelbetixUpdater.class, SuggestionsCache.class, FunUtilityDAOTelbetix.class, DecCache.class, FieldObjectsHelper.class,
			LayoutProvider.class, TelbetixServiceGateway.class, GatewayTableDataDAO.class, GatewayTreeNodeDataDAO.class,
			ConnectionFactoryImpl.class, WebUpFUNProvider.class, FunBuilder.class, ComponentBuilder.class, WebupSettings.class,
			Webup.class, LoocupSession.class).activate(SessionScoped.class, RequestScoped.class).build();

	/**
	 * Shared by all tests of the class; what one test saves is still there when the next one runs.
	 */
	private static StandInBackend backend;

	@Inject
	InputPanelDAOTelbetix inpDAO;

	@Inject
	UpdateMatrixDAOTelbetix exuDAO;

	@Inject
	SpreadSheetDAOTelbetix sheDAO;

	@Inject
	FieldObjectsHelper fieldObjectsHelper;

	@Inject
	TelbetixServiceGateway gateway;

	@Inject
	FunBuilder funBuilder;

	@Inject
	@Current
	Webup webup;

	@BeforeAll
	static void startBackend() throws Exception {
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	/**
	 * Builds, attaches and loads the contact panel; calling it again after a submit gives a fresh
	 * panel read back from the back end.
	 */
	private InputPanel contact() {
		InputPanel p = inpDAO.buildComponent("F(EXB;CONTACT;GET)");
		p.setWebup(webup);
		inpDAO.load(p, webup);
		return p;
	}

	/** A new record takes the *INIT values; an empty required field is refused; filled, it is kept (with a text holding ")") and loaded again, and the form leaves insert mode. */
	@Test
	void panelRefusesAnEmptyRequiredFieldThenKeepsTheRecord() {
		InputPanel p = contact();
		TelbetixForm form = p.getTelbetixForm();
		assertTrue(form.isInInsertMode());
		assertEquals("CT01", form.getInputFieldByName("CODE").getValue());
		assertEquals("Name", form.getInputFieldByName("NAME").getFieldText());

		form.getInputFieldByName("AGE").setValue("40");
		// AGE alone is not enough: the submit is refused, so isUpdate is false and NAME carries
		// the back end's message.
		assertFalse(inpDAO.submit(p, null).isUpdate());
		assertEquals("Name is required", form.getInputFieldByName("NAME").getMessage().getMessage());

		form.getInputFieldByName("NAME").setValue("Ada");
		// The ")" in the value checks that the text comes back whole after being sent inside the
		// parenthesised FUN.
		form.getInputFieldByName("NOTE").setValue("call me :) later");
		assertTrue(inpDAO.submit(p, null).isUpdate());
		// A kept record switches the same form out of insert mode.
		assertFalse(form.isInInsertMode());

		// A freshly loaded panel shows the saved values, so the record now exists and the form
		// opens outside insert mode.
		TelbetixForm again = contact().getTelbetixForm();
		assertFalse(again.isInInsertMode());
		assertEquals("Ada", again.getInputFieldByName("NAME").getValue());
		assertEquals("40", again.getInputFieldByName("AGE").getValue());
		assertEquals("call me :) later", again.getInputFieldByName("NOTE").getValue());
	}

	/**
	 * NAME of each input row, in row order, used to compare the whole matrix after a reload.
	 */
	private static List<String> names(UpdateMatrix um) {
		return um.getInputRows().stream().map(f -> f.getInputFieldByName("NAME").getValue()).collect(Collectors.toList());
	}

	/** A changed row is sent as V, a deleted one as A; *INIT adds the insert row, sent as I; with no UpdPar/UpdExt, P() and Ext() go empty. */
	@Test
	void matrixRowsAreChangedDeletedAndInserted() {
		UpdateMatrix um = exuDAO.buildComponent("F(EXB;PEOPLE;LIST)");
		um.setWebup(webup);
		exuDAO.load(um, webup);
		um.getInputRows().get(0).getInputFieldByName("NAME").setValue("Anna B.");
		// Each row is submitted on its own and must be accepted.
		assertTrue(exuDAO.submit(um.getInputRows().get(0), um, null).isUpdate());
		um.getInputRows().get(1).setInDeleteMode(true);
		assertTrue(exuDAO.submit(um.getInputRows().get(1), um, null).isUpdate());
		// callInit appends the new row last, filled from the *INIT answer, so its ID is P99.
		exuDAO.callInit(um);
		TelbetixForm added = um.getInputRows().get(um.getInputRows().size() - 1);
		assertEquals("P99", added.getInputFieldByName("ID").getValue());
		// The debug text is passed as the failure message so that a mismatch shows the FUN that
		// was really sent.
		assertTrue(um.getExtendedDebug().contains("F(EXU;PEOPLE_UPD;*INIT) P() SS(ID({" + um.getServiceInstanceId() + "}) Fld() Ext())"), um.getExtendedDebug());
		added.getInputFieldByName("NAME").setValue("Nina");
		assertTrue(exuDAO.submit(added, um, null).isUpdate());

		exuDAO.load(um, webup);
		// Three rows come back: the changed name, an empty name in the second place where the
		// deleted row was, and the inserted row.
		assertEquals(Arrays.asList("Anna B.", "", "Nina"), names(um));
	}

	/**
	 * One submit sends the changed rows and the deleted one; a quantity emptied in its number box is saved empty.
	 * A row the answer refuses shows the field's message and keeps its change, the row saved with it does not.
	 */
	@Test
	void spreadsheetSendsItsChangedAndDeletedRowsAtOnce() {
		SpreadSheet she = sheDAO.buildComponent("F(EXB;STOCK;LIST)");
		she.setWebup(webup);
		sheDAO.load(she, webup);
		// Each form is a view on one row index of the loaded table: 0, 1 and 2.
		TelbetixForm bolts = new TelbetixFormTable(she.getData(), 0, she);
		TelbetixForm nuts = new TelbetixFormTable(she.getData(), 1, she);
		TelbetixForm empty = new TelbetixFormTable(she.getData(), 2, she);
		bolts.getInputFieldByName("DESCR").setValue("Bolts M8)");
		// Clearing the number box sets its object to null, and the row is then saved with an empty
		// quantity.
		new InputPage().number(nuts.getInputFieldByName("QTY")).setObject(null);
		empty.setInDeleteMode(true);

		// All three rows go out in one submit, which gives exactly one response.
		assertEquals(1, sheDAO.submit(Arrays.asList(bolts, nuts, empty), she).getResponses().size());

		sheDAO.load(she, webup);
		// After the reload only two rows are left, and the description holding ")" is kept whole.
		assertEquals(Arrays.asList("Bolts M8)", "Nuts"), she.getData().getRows().stream()
				.map(r -> r.get("DESCR").getTelbetixObject().getCodice()).collect(Collectors.toList()));
		assertEquals("", she.getData().getRows().get(1).get("QTY").getTelbetixObject().getCodice());

		TelbetixForm refused = new TelbetixFormTable(she.getData(), 0, she);
		TelbetixForm saved = new TelbetixFormTable(she.getData(), 1, she);
		refused.getInputFieldByName("DESCR").setValue("");
		saved.getInputFieldByName("DESCR").setValue("Hex nuts");
		// The single response still reports an update, although one of the two rows is refused.
		assertTrue(sheDAO.submit(Arrays.asList(refused, saved), she).getResponses().get(0).isUpdate());
		assertEquals("Description is required", refused.getInputFieldByName("DESCR").getMessage().getMessage());
		// The refused row keeps its message and its unsaved change, while the saved row ends with
		// no message and is no longer marked modified.
		assertTrue(refused.getInputFieldByName("DESCR").isModified());
		assertEquals(null, saved.getInputFieldByName("DESCR").getMessage());
		assertFalse(saved.getInputFieldByName("DESCR").isModified());
	}

	/** Combo values: the first two columns of a matrix FUN (code, description), the nodes of a tree FUN. */
	@Test
	void comboValuesFromAMatrixAndFromATree() {
		InputPanel p = contact();
		// A class with empty fields is passed to both lookups.
		TelbetixClass none = new TelbetixClass("", "");
		List<TelbetixObject> cities = fieldObjectsHelper.getObjectsFromMat("F(EXB;CITIES;LIST)", p, none, true);
		// The codes keep the order of the answer's rows, and the description comes from the second
		// column.
		assertEquals(Arrays.asList("LDS", "BRS", "YRK", "XXX"), cities.stream().map(TelbetixObject::getCodice).collect(Collectors.toList()));
		assertEquals("Leeds", cities.get(0).getTesto());
		List<TelbetixObject> areas = fieldObjectsHelper.getObjectsFromTre("F(TRE;AREAS;TREE)", p, none);
		// Tree nodes become objects in the same order as they appear in the tree.
		assertEquals(Arrays.asList("N", "NE", "NW", "S"), areas.stream().map(TelbetixObject::getCodice).collect(Collectors.toList()));
	}

	/** The dynamic dates of the back end; a field value "&TODAY" is one of them. */
	@Test
	void dynamicDateOfAFieldValue() {
		// The list is read through the gateway and FUN builder, then searched for the object built
		// from the field value.
		List<TelbetixObject> dates = DynamicDatesUtils.getDinamicDates(gateway, funBuilder);
		assertEquals("Today", DynamicDatesUtils.getDynamicDate(new TelbetixObject(";;&TODAY"), dates).getTesto());
	}
}
