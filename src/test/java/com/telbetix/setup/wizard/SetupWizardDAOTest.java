/*
 * Drives the setup wizard of a matrix loaded from StandInBackend. The wizard loads the matrix's
 * setup form, a field of the form is changed, and applySetup writes the form back as the matrix's
 * setup. The Weld container holds the DAOs and services needed to load the matrix and the input
 * panel. It also holds Redrawn, which records the components announced through the ViewUpdate
 * event. The tests cover sorting, which must reorder the rows and fire one redraw, and grouping,
 * which inserts header rows that must be undone when the matrix is grouped again or the grouping
 * is cleared.
 */
package com.telbetix.setup.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.cache.DecCache;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.SuggestionsCache;
import com.telbetix.comp.inputpanel.dao.InputPanelDAOTelbetix;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAOTelbetix;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.fun.FunBuilder;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.updater.TelbetixUpdater;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.data.IdentifiableComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The setup wizard of a matrix: its setup form (conf_inp_2) from the stand-in, applied as the matrix's new setup. */
@EnableWeld
class SetupWizardDAOTest {

	/**
	 * Application scoped, so the instance injected into the test is the same one that receives the
	 * events.
	 */
	@ApplicationScoped
	static class Redrawn {
		final List<IdentifiableComponent> comps = new ArrayList<>();

		/**
		 * Observes the ViewUpdate event; each fired component is appended in firing order.
		 */
		void on(@Observes @ViewUpdate IdentifiableComponent c) {
			comps.add(c);
		}

		List<IdentifiableComponent> comps() {
			return comps;
		}
	}

	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(SetupWizardDAO.class, Redrawn.class, MatrixDAOTelbetix.class, InputPanelDAOTelbetix.class,
			TelbetixUpdater.class, SuggestionsCache.class, FunUtilityDAOTelbetix.class, DecCache.class, LayoutProvider.class,
			TelbetixServiceGateway.class, GatewayTableDataDAO.class, GatewayTreeNodeDataDAO.class, ConnectionFactoryImpl.class,
			WebUpFUNProvider.class, FunBuilder.class, ComponentBuilder.class, WebupSettings.class, Webup.class, LoocupSession.class)
			.activate(SessionScoped.class, RequestScoped.class).build();

	/**
	 * Static because BeforeAll and AfterAll run once for the class, so one back end serves both
	 * tests.
	 */
	private static StandInBackend backend;

	@Inject
	SetupWizardDAO dao;

	@Inject
	MatrixDAOTelbetix matrixDAO;

	@Inject
	Redrawn redrawn;

	@Inject
	@Current
	Webup webup;

	@BeforeAll
	static void startBackend() throws Exception {
		// Started once before any test and stopped after all of them.
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	@Test
	void changedSortOfTheFormSortsTheMatrixAndRedrawsIt() {
		// buildComponent creates the matrix from the FUN. The Webup is set before load, which then
		// fills the matrix's data.
		Matrix m = matrixDAO.buildComponent("F(EXB;CUSTOMERS;LIST)");
		m.setWebup(webup);
		matrixDAO.load(m, webup);
		SetupWizard sw = new SetupWizard(m);

		dao.load(sw);
		// The form shows three fields, in this order.
		assertEquals(Arrays.asList("DftSort", "SelFirst", "DftGroup"),
				sw.getInp().getVisibleFields().stream().map(f -> f.getName()).collect(Collectors.toList()));
		assertTrue(sw.getInp().getTelbetixForm().getInputFieldByName("DftSort").getComboValues().stream()
				.anyMatch(o -> "CITY".equals(o.getCodice())));
		// Only the value of DftSort changes; applySetup must pick it up from the form.
		sw.getInp().getTelbetixForm().getInputFieldByName("DftSort").setValue("CITY");
		dao.applySetup(sw);

		assertEquals("CITY", m.getResolvedAttributeValue("DftSort"));
		// Sorted by city, the customer rows come in the order C002, C001, C003.
		assertEquals(Arrays.asList("C002", "C001", "C003"),
				m.getData().getRows().stream().map(r -> r.get("CODICE").getTelbetixObject().getCodice()).collect(Collectors.toList()));
		// Exactly one redraw event is fired, for this matrix.
		assertEquals(Arrays.asList(m), redrawn.comps());
	}

	/**
	 * Each call loads a fresh wizard, so every change starts from the matrix's current setup.
	 */
	private void apply(final Matrix m, final String field, final String value) {
		SetupWizard sw = new SetupWizard(m);
		dao.load(sw);
		sw.getInp().getTelbetixForm().getInputFieldByName(field).setValue(value);
		dao.applySetup(sw);
	}

	/** Group by gives a header row before each group; grouped again, the former headers are gone; cleared, no group is left. */
	@Test
	void changedGroupRegroupsTheMatrix() {
		Matrix m = matrixDAO.buildComponent("F(EXB;CUSTOMERS;LIST)");
		m.setWebup(webup);
		matrixDAO.load(m, webup);

		apply(m, "DftGroup", "CITY");
		// Each customer is in a city of its own, so every row gets its own header.
		assertEquals(Arrays.asList("H", "C002", "H", "C001", "H", "C003"), m.getData().getRows().stream()
				.map(r -> m.isHeaderRow(r.toTelbetixObjectMap()) ? "H" : r.get("CODICE").getTelbetixObject().getCodice()).collect(Collectors.toList()));
		apply(m, "DftGroup", "RAGSOC");
		// Regrouped by RAGSOC, the headers of the city grouping are gone. Each customer again has
		// one header, now in the order C001, C002, C003.
		assertEquals(Arrays.asList("H", "C001", "H", "C002", "H", "C003"), m.getData().getRows().stream()
				.map(r -> m.isHeaderRow(r.toTelbetixObjectMap()) ? "H" : r.get("CODICE").getTelbetixObject().getCodice()).collect(Collectors.toList()));
		// An empty group value removes the grouping, so the rows are listed as C001, C002, C003
		// with no header.
		apply(m, "DftGroup", "");
		assertEquals(Arrays.asList("C001", "C002", "C003"), m.getData().getRows().stream()
				.map(r -> m.isHeaderRow(r.toTelbetixObjectMap()) ? "H" : r.get("CODICE").getTelbetixObject().getCodice()).collect(Collectors.toList()));
	}
}
