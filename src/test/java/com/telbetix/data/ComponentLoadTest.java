/*
 * Runs a Weld CDI container holding only the listed beans, with session and request scopes active,
 * and drives the real load path from outside. Each test builds an echo FUN whose INPUT carries a
 * literal XML answer, then loads it through the facade, navigates the injected hub, or looks
 * components up by id through the component manager. The assertions check the component type
 * chosen for the FUN, the data built from the answer, and how the hub's current component, dialog
 * and history change.
 */
package com.telbetix.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.dyn.dao.DynDAOTelbetix;
import com.telbetix.comp.geo.dao.GeoDAOTelbetix;
import com.telbetix.comp.ifl.dao.IFLDAOTelbetix;
import com.telbetix.comp.inputpanel.dao.InputPanelDAOTelbetix;
import com.telbetix.comp.unknown.dao.UnknownComponentDAOTelbetix;
import com.telbetix.config.WebupSettings;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.fun.FunBuilder;
import com.telbetix.gui.BackEvent;
import com.telbetix.internalservices.echofun.EchoFunService;
import com.telbetix.webui.WebupDAOTelbetix;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;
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
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.geo.Geo;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.connection.pool.ConnectionFactoryImpl;

import java.util.Optional;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.inject.Inject;

import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldJunit5Extension;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Components are built and loaded from FUNs through CDI, shown by the session hub and found by id. */
@ExtendWith(WeldJunit5Extension.class)
class ComponentLoadTest {

	/**
	 * The answer has one column, CITY, and two rows. The GEO test counts 2 rows and reads "Verona"
	 * from the row at index 1.
	 */
	private static final String ANSWER = "<UiTelbetix><Griglia><Colonna Cod=\"CITY\" Txt=\"City\" Ogg=\"\"/></Griglia>"
			+ "<Righe><Riga Fld=\"Brescia\"/><Riga Fld=\"Verona\"/></Righe></UiTelbetix>";

	/**
	 * Only the listed classes can be injected. A component type whose DAO or step is missing here
	 * cannot load in these tests.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(TelbetixFacadeImpl.class, FunPreExecutor.class, ExecutionContext.class,
			TransformAtoF.class, FunBuilder.class, GraphModeStep.class, NotifyStep.class, CronologyExecutionStep.class,
			FunTypeExecutionStep.class, GraphicSetupStep.class, DiesisStep.class, CompTypeExecutionStep.class,
			ComponentManagerImpl.class, Webup.class, WebupDAOTelbetix.class, GeoDAOTelbetix.class,
			UnknownComponentDAOTelbetix.class, InputPanelDAOTelbetix.class, ComponentBuilder.class, WebupSettings.class, TelbetixServiceGateway.class, EchoFunService.class,
			ConnectionFactoryImpl.class, DynDAOTelbetix.class, IFLDAOTelbetix.class,
			WebUpFUNProvider.class, GatewayTreeNodeDataDAO.class).activate(SessionScoped.class, RequestScoped.class).build();

	@Inject
	@Current
	Webup webup;

	@Inject
	TelbetixFacade facade;

	@Inject
	ComponentManager componentManager;

	@Inject
	Event<BackEvent> backEvent;

	/**
	 * Example: echo("GEO", "G(DLG) ") gives "F(GEO;JB_00_05;X) G(DLG) INPUT(...)". extra is placed
	 * directly before INPUT, so a non-empty extra must end with a space.
	 */
	private static String echo(String comp, String extra) {
		return "F(" + comp + ";JB_00_05;X) " + extra + "INPUT(" + ANSWER + ")";
	}

	@Test
	void echoFunGivesTheComponentOfItsTypeBuiltFromTheAnswer() {
		// The facade returns an Optional that is empty when the FUN names no component type. Here
		// it holds a Geo that is already loaded.
		Optional<TelbetixUIComponent> c = facade.load(webup, echo("GEO", ""));

		assertTrue(c.isPresent());
		Geo geo = (Geo) c.get();
		assertTrue(geo.isLoaded());
		assertEquals(2, geo.getData().getRowCount());
		assertEquals("Verona", geo.getData().getRows().get(1).get("CITY").getTelbetixObject().getCodice());
	}

	@Test
	void inputPanelFormIsTheFirstRowWithoutItsHiddenColumns() {
		// The ID column is marked IO="H", so the form builds two fields but shows only CITY, whose
		// value comes from the single row.
		String answer = "<UiTelbetix><Griglia><Colonna Cod=\"ID\" Txt=\"Id\" Ogg=\"\" IO=\"H\"/>"
				+ "<Colonna Cod=\"CITY\" Txt=\"City\" Ogg=\"\"/></Griglia><Righe><Riga Fld=\"7|Brescia\"/></Righe></UiTelbetix>";
		InputPanel inp = (InputPanel) facade.load(webup, "F(INP;JB_00_05;X) INPUT(" + answer + ")").get();

		assertTrue(inp.isLoaded());
		assertEquals(2, inp.getTelbetixForm().getInputFieldList().size());
		assertEquals(1, inp.getVisibleFields().size());
		assertEquals("CITY", inp.getVisibleFields().get(0).getName());
		assertEquals("Brescia", inp.getVisibleFields().get(0).getValue());
		assertFalse(inp.getVisibleFields().get(0).isModified());
		// the field is bound to the cell of the panel's data
		inp.getVisibleFields().get(0).setValue("Verona");
		// A value set on the visible field is written into the CITY cell of row 0 of the panel's
		// data, and the form switches to update mode.
		assertEquals("Verona", inp.getData().getRows().get(0).get("CITY").getTelbetixObject().getCodice());
		assertTrue(inp.getTelbetixForm().isInUpdateMode());
	}

	/** A slot whose own FUN names a slot does not load itself again; a slot of a table FUN holds the table. */
	@Test
	void dynamicSlotLoadsTheComponentOfItsFunButNoSlot() {
		Dyn dyn = (Dyn) facade.load(webup, echo("DYN", "")).get();
		assertTrue(dyn.getDelegate() instanceof UnknownComponent);

		// Loading a GEO FUN into an existing slot replaces the slot's delegate. The slot itself
		// stays the same object.
		facade.load(dyn, echo("GEO", ""));
		assertTrue(dyn.getDelegate() instanceof Geo);
	}

	@Test
	void funOfNoComponentTypeGivesNothing() {
		// "ZZZ" is no component type, so the two-argument load returns an empty Optional.
		assertFalse(facade.load(webup, echo("ZZZ", "")).isPresent());
		// the FUN is refused before its tag is looked at
		assertFalse(facade.load(webup, echo("ZZZ", ""), "GEO", null).isPresent());
	}

	@Test
	void componentIsFoundByIdInsideASection() {
		// The page is built by hand, with no facade, so ids and variables can be set directly.
		Scheda scheda = new Scheda();
		Section section = new Section();
		scheda.addSection(section);
		UnknownComponent other = new UnknownComponent();
		other.setOid("OTHER");
		UnknownComponent target = new UnknownComponent();
		// the id is an expression resolved in the component's scopes: here the section's variable
		target.setOid("[WHICH]");
		// The variable lives on the section, not on the component. The expression [WHICH] resolves
		// only because each component gets the section as its parent below.
		section.getVariables().put("WHICH", "TARGET");
		for (UnknownComponent u : new UnknownComponent[] { other, target }) {
			u.setParentComponent(section);
			u.setWebup(webup);
			section.getComponents().add(u);
		}
		// Making the scheda the hub's component gives the lookups below their root.
		webup.setComponent(scheda);

		assertSame(target, componentManager.getIdentifiableComponentById("TARGET"));
		// The two-argument lookup also takes the asking component and finds its sibling "OTHER".
		// An id that matches nothing gives null.
		assertSame(other, componentManager.getIdentifiableComponentById(target, "OTHER"));
		assertNull(componentManager.getIdentifiableComponentById("MISSING"));
	}

	@Test
	void hubShowsTheFunAndGoesBack() {
		// After GEO then UNK, the history top is GEO's FUN. Back shows a Geo again and leaves the
		// history empty.
		webup.navigate(echo("GEO", ""));
		TelbetixUIComponent first = webup.getComponent();
		webup.navigate(echo("UNK", ""));

		assertTrue(webup.getComponent() instanceof UnknownComponent);
		assertEquals(first.getFun(), webup.getHistory().peek());
		backEvent.fire(new BackEvent());
		assertTrue(webup.getComponent() instanceof Geo);
		assertTrue(webup.getHistory().isEmpty());
	}

	/** A component with no view (IFL: it launches FUNs) is not shown: the screen stays, nor is it a page to go back to. */
	@Test
	void componentWithNoViewIsNotShown() {
		webup.navigate(echo("GEO", ""));
		TelbetixUIComponent geo = webup.getComponent();
		// The IFL FUN leaves the shown component unchanged. Since the history top after UNK is
		// still GEO's FUN, the IFL was not recorded as a page.
		webup.navigate(echo("IFL", ""));
		assertSame(geo, webup.getComponent());
		webup.navigate(echo("UNK", ""));

		assertEquals(geo.getFun(), webup.getHistory().peek());
	}

	@Test
	void dialogFunIsShownInTheDialog() {
		webup.navigate(echo("UNK", ""));
		TelbetixUIComponent main = webup.getComponent();
		// G(DLG) sends the component to the dialog. The main component stays, and the dialog's
		// component becomes the active one.
		webup.navigate(echo("GEO", "G(DLG) "));

		assertSame(main, webup.getComponent());
		assertTrue(webup.getDialog().getComponent() instanceof Geo);
		assertTrue(webup.getDialog().getComponent().isInDialog());
		assertSame(webup.getDialog().getComponent(), webup.getActiveComponent());
	}

	/** The page's Back closes the dialog and goes back on the main page. */
	@Test
	void backClosesTheDialogAndGoesBackOnTheMainPage() {
		webup.navigate(echo("GEO", ""));
		webup.navigate(echo("UNK", ""));
		webup.navigate(echo("UNK", "G(DLG) "));
		// A single back event both drops the dialog and pops UNK from the main page, which leaves
		// GEO shown.
		backEvent.fire(new BackEvent());

		assertNull(webup.getDialog());
		assertTrue(webup.getComponent() instanceof Geo);
	}
}
