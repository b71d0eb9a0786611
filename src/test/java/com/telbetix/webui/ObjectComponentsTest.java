/*
 * Loads each object component directly through its own DAO and checks the tree, settings and
 * values the DAO put on it. The StandInBackend is started before each test and stopped after it.
 * Behaviour that lives in the page is reached through the ObjectsPage bean, which flattens nodes,
 * reports running state, and lists buttons and sections. Its actions, such as next or press, take
 * the component key after the component has been set on the page. Dynamisms fired by the page are
 * caught by the Fired observer, and popups are built by firing a PopupNode event. The last tests
 * check static helpers for views, icons and image URLs without loading anything.
 */
package com.telbetix.webui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.cache.DecCache;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.buttonlist.dao.ButtonListDAOTelbetix;
import com.telbetix.comp.cnd.dao.CountdownDAOTelbetix;
import com.telbetix.comp.dyn.dao.DynDAOTelbetix;
import com.telbetix.comp.fld.dao.FldDAOTelbetix;
import com.telbetix.comp.iml.dao.ImageListDAOImplTELBETIX;
import com.telbetix.comp.img.dao.ImageDAOTelbetix;
import com.telbetix.comp.label.dao.LabelDAOTelbetix;
import com.telbetix.comp.min.dao.MindMapDAOTelbetix;
import com.telbetix.comp.organigram.dao.OrganigramDAOTelbetix;
import com.telbetix.comp.path.dao.PathDAOTelbetix;
import com.telbetix.comp.popup.dao.PopupDAOImplTELBETIX;
import com.telbetix.comp.spl.dao.SpotLightDAOTelbetix;
import com.telbetix.comp.unknown.dao.UnknownComponentDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAOTelbetix;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.ComponentManagerImpl;
import com.telbetix.data.TelbetixFacadeImpl;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.util.ImageUtil;
import com.telbetix.util.LayoutProvider;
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
import com.telbetix.webui.icons.IconController;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.cdn.Countdown;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.fishbone.Fishbone;
import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.horizontaltree.HorizontalTree;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.img.Image;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.min.MindMap;
import it.zenviro.comp.organigram.Organigram;
import it.zenviro.comp.path.Path;
import it.zenviro.comp.popup.PopupNode;
import it.zenviro.comp.spl.SpotLight;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.dyn.Dynamism;
import it.zenviro.resources.ExtendedResource;
import it.zenviro.resources.ico.ImageProvider;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The object components loaded by their DAOs from the stand-in back end (stubs/data), their popup, icons and images. */
@EnableWeld
class ObjectComponentsTest {

	/** Keeps the dynamisms the page fires. */
	@ApplicationScoped
	static class Fired {
		/**
		 * Filled in firing order; one application-scoped instance collects the dynamisms for the
		 * whole test.
		 */
		private final List<Dynamism> dynamisms = new ArrayList<>();

		/**
		 * Active because Fired is in the Weld setup; as an unqualified observer it receives every
		 * Dynamism fired in the container.
		 */
		void on(@Observes final Dynamism d) {
			dynamisms.add(d);
		}

		Dynamism last() {
			// Throws IndexOutOfBoundsException when nothing has been fired yet.
			return dynamisms.get(dynamisms.size() - 1);
		}
	}

	/**
	 * Lists the DAOs under test with what they inject, the execution chain used when a page action
	 * runs a FUN, and Fired. Session and request contexts are active so beans of those scopes can
	 * be injected.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(OrganigramDAOTelbetix.class, PathDAOTelbetix.class, CountdownDAOTelbetix.class,
			LabelDAOTelbetix.class, ButtonListDAOTelbetix.class, ImageDAOTelbetix.class, ImageListDAOImplTELBETIX.class,
			MindMapDAOTelbetix.class, UnknownComponentDAOTelbetix.class, FldDAOTelbetix.class, SpotLightDAOTelbetix.class,
			DynDAOTelbetix.class, PopupDAOImplTELBETIX.class, LayoutProvider.class, FunUtilityDAOTelbetix.class, DecCache.class,
			WebupSettings.class, ComponentBuilder.class,
			TelbetixFacadeImpl.class, FunPreExecutor.class, ExecutionContext.class, TransformAtoF.class, FunBuilder.class,
			GraphModeStep.class, NotifyStep.class, CronologyExecutionStep.class, FunTypeExecutionStep.class, GraphicSetupStep.class,
			DiesisStep.class, CompTypeExecutionStep.class, ComponentManagerImpl.class, ObjectsPage.class, Fired.class,
			TelbetixServiceGateway.class, GatewayTreeNodeDataDAO.class, GatewayTableDataDAO.class, ConnectionFactoryImpl.class,
			WebUpFUNProvider.class, Webup.class, LoocupSession.class).activate(SessionScoped.class, RequestScoped.class).build();

	@Inject
	@Current
	Webup webup;

	@Inject
	OrganigramDAOTelbetix ognDAO;
	@Inject
	PathDAOTelbetix patDAO;
	@Inject
	CountdownDAOTelbetix cndDAO;
	@Inject
	LabelDAOTelbetix labDAO;
	@Inject
	ButtonListDAOTelbetix btnDAO;
	@Inject
	ImageDAOTelbetix imgDAO;
	@Inject
	ImageListDAOImplTELBETIX imlDAO;
	@Inject
	MindMapDAOTelbetix minDAO;
	@Inject
	UnknownComponentDAOTelbetix genericDAO;
	@Inject
	FldDAOTelbetix fldDAO;
	@Inject
	SpotLightDAOTelbetix splDAO;
	@Inject
	DynDAOTelbetix dynDAO;
	@Inject
	PopupDAOImplTELBETIX popupDAO;
	/**
	 * fire() calls the synchronous observers before it returns, so the node can be read right
	 * after firing.
	 */
	@Inject
	Event<PopupNode> popupEvent;
	@Inject
	ObjectsPage objects;
	@Inject
	Fired fired;

	private StandInBackend backend;

	@BeforeEach
	void startBackend() throws Exception {
		// Started for every test so each load finds the back end running.
		backend = StandInBackend.startAsProvider();
	}

	@AfterEach
	void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	private <T extends TelbetixUIComponent> T load(final ComponentDAO<T> dao, final String fun) {
		// buildComponent only makes the component from the FUN. setWebup must come before load,
		// which fills in the data.
		final T c = dao.buildComponent(fun);
		c.setWebup(webup);
		dao.load(c, webup);
		return c;
	}

	private static List<String> texts(final List<TelbetixTreeNode> nodes) {
		// Each node's text comes from its user object; an empty text stays in the list as "".
		return nodes.stream().map(n -> n.getUserObject().getTesto()).collect(Collectors.toList());
	}

	@Test
	void organigramHoldsTheStaffTree() {
		Organigram ogn = load(ognDAO, "F(TRE;STAFF;ORGANIGRAM)");

		assertTrue(ogn.isShowIcon());
		// The root's first child is the director, code E01, with three nodes below it.
		TelbetixTreeNode director = ogn.getRoot().getChildren().get(0);
		assertEquals("E01", director.getUserObject().getCodice());
		assertEquals(3, director.getChildCount());
		// nodes flattens the tree into a list of five entries; the fourth of them is at depth 2.
		assertEquals(5, objects.nodes(ogn).size());
		assertEquals(2, objects.nodes(ogn).get(3).getDepth());
	}

	@Test
	void pathStepsCarryTheirStatus() {
		Path pat = load(patDAO, "F(TRE;DELIVERY;PATH) 1(DL;;D-17)");

		assertTrue(pat.hasStatusCol());
		assertEquals(4, pat.getRoot().getChildCount());
		// The third step's cell in the status column reads "running".
		assertEquals("running", objects.value(pat.getRoot().getChildren().get(2).getRow(), pat.getStatusCol()));
	}

	@Test
	void countdownOfOneNodeLoopsOnIt() {
		Countdown cnd = load(cndDAO, "F(TRE;OFFER;COUNTDOWN)");

		assertEquals("The offer ends in", objects.current(cnd).getUserObject().getTesto());
		assertEquals(5, cnd.getValue());
		assertEquals(-1, cnd.getTimes());
		assertTrue(objects.isRunning(cnd));
		// With a single node, moving on leaves the position at 0, so the same node keeps showing.
		cnd.updatePosition();
		assertEquals(0, cnd.getPosition());
	}

	@Test
	void countdownOfThreeNodesCyclesThroughThem() {
		Countdown cnd = load(cndDAO, "F(CND;OFFER;STEPS) 1(AR;;A10)");
		// next takes only the key, so the countdown has to be the page's component.
		webup.setComponent(cnd);

		assertEquals(3, cnd.getValue());
		List<String> shown = new ArrayList<>();
		// Four reads over three nodes: the fourth wraps back to the first, and the countdown stays
		// running throughout.
		for (int i = 0; i < 4; i++) {
			shown.add(objects.current(cnd).getUserObject().getTesto());
			assertTrue(objects.isRunning(cnd));
			objects.next(cnd.getKey());
		}
		assertEquals(Arrays.asList("Article A10: 20% off", "Article A10: free delivery", "Article A10: the offer ends tonight",
				"Article A10: 20% off"), shown);
	}

	@Test
	void labelTextsAreBoundToItsLayout() {
		Label lab = load(labDAO, "F(TRE;CUSTOMER;LABEL) 1(CN;CLI;C001)");

		assertEquals(3, lab.getObjects().size());
		// A section may have no content list, and the filter keeps flatMap from getting null.
		// Although there are three objects, only two texts end up in boxes, in layout order.
		List<String> boxes = objects.sections(lab).stream().filter(s -> s.getSection().getContent() != null)
				.flatMap(s -> s.getSection().getContent().stream()).map(b -> objects.boxText(lab, b))
				.collect(Collectors.toList());
		assertEquals(Arrays.asList("C001", "Acme Tools Ltd"), boxes);
	}

	@Test
	void buttonRunsItsExecFunWithItsObject() {
		ButtonList btn = load(btnDAO, "F(TRE;ACTIONS;BUTTONS)");
		webup.setComponent(btn);

		assertEquals(5, objects.buttons(btn).size());
		assertEquals("PROJ", objects.buttons(btn).get(3).getName());
		// The first button's icon is a web icon object, and iconOf gives back its last part as the
		// CSS class.
		assertEquals("mdi mdi-account", objects.iconOf(objects.buttons(btn).get(0).getIcon()));
		// Index 3 is the PROJ button. Pressing it fires a dynamism with the button's exec FUN, its
		// code as K1 and the button itself as source.
		objects.press(btn.getKey(), 3);
		Dynamism d = fired.last();
		assertEquals("F(EXD;SCHEDA;PROJECTS)", d.getExec());
		assertEquals("PROJ", d.getImplicitVariables().get("K1"));
		assertSame(btn, d.getSource());
	}

	@Test
	void imageIsTheObjectOfTheFirstNode() {
		Image img = load(imgDAO, "F(TRE;PRODUCT;IMAGE) 1(AR;;A10)");

		// The image takes the object of the first node, which here matches the FUN's 1(AR;;A10)
		// input.
		assertEquals("AR;;A10", img.getTelbetixObject().getCanonicalForm());
	}

	@Test
	void imageListHasAnImagePerNode() {
		ImageList iml = load(imlDAO, "F(TRE;PRODUCT;IMAGES)");

		assertEquals(3, iml.getImages().size());
		assertEquals("A20", iml.getImages().get(1).getCodice());
		// The second image holds code A20 and carries its own exec FUN.
		assertEquals("F(TRE;ORDERS;TREE) 1(CN;CLI;C002)", iml.getImages().get(1).getExec());
	}

	@Test
	void fieldOffersTheObjectsOfItsFunAndTakesItsDefault() {
		Fld fld = load(fldDAO, "F(TRE;COUNTRY;VALUES)");

		assertEquals(3, fld.getRoot().getChildCount());
		// Three values are offered, and IT is the value right after loading.
		assertEquals("IT", fld.getValue());
		assertEquals("Country", fld.getLabel());
	}

	@Test
	void mindMapHoldsItsTree() {
		MindMap min = load(minDAO, "F(TRE;IDEAS;MAP)");

		// The third child of the first branch has an empty text.
		assertEquals(Arrays.asList("Place", "Staff", ""), texts(min.getRoot().getChildren().get(0).getChildren()));
		assertEquals(5, objects.nodes(min).size());
	}

	@Test
	void horizontalTreeIsBuiltFromItsProgram() {
		// The generic DAO builds the class of the FUN's component type: HTR gives a
		// HorizontalTree, and FIS gives a Fishbone.
		TelbetixUIComponent c = load(genericDAO, "F(HTR;PLANT;TREE)");

		assertTrue(c instanceof HorizontalTree);
		assertTrue(((HorizontalTree) c).isShowIcons());
		assertEquals(4, objects.nodes(c).size());
	}

	@Test
	void fishboneIsBuiltFromItsProgram() {
		TelbetixUIComponent c = load(genericDAO, "F(FIS;DEFECT;CAUSES)");

		assertTrue(c instanceof Fishbone);
		assertEquals(Arrays.asList("Machine", "Method", "People"), texts(((TelbetixTreeNodeDataComponent) c).getRoot().getChildren()));
	}

	@Test
	void spotlightSearchGivesTheExecOfTheFirstResult() {
		SpotLight spl = load(splDAO, "F(TRE;SEARCH;FIND)");

		assertNotNull(spl.getSetup());
		// execute runs the search FUN with the INPUT text and returns a FUN; for C002 it is the
		// order tree of customer C002.
		assertEquals("F(TRE;ORDERS;TREE) 1(CN;CLI;C002)", splDAO.execute("F(TRE;SEARCH;FIND) INPUT(C002)"));
	}

	@Test
	void dynamicSlotShowsTheComponentOfItsFun() {
		Dyn dyn = dynDAO.buildComponent("F(FIS;DEFECT;CAUSES)");
		dyn.setWebup(webup);
		// Before load the slot has no delegate to show.
		assertTrue(objects.delegates(dyn).isEmpty());
		dynDAO.load(dyn, webup);

		// The Dyn's FUN names a FIS component, so loading builds a Fishbone with three causes, as
		// in the fishbone test.
		assertTrue(dyn.getDelegate() instanceof Fishbone);
		assertSame(dyn.getDelegate(), objects.delegates(dyn).get(0));
		assertEquals(3, ((Fishbone) dyn.getDelegate()).getRoot().getChildCount());
	}

	@Test
	void popupOfAnObjectExpandsItsDynamicNode() {
		PopupNode pn = new PopupNode();
		// The swipe FUN template gets the object's canonical form in its placeholder.
		pn.setCurrentFun(MessageFormat.format(FunHelper.SWIPE.getFun(), "CN;CLI;C001"));
		popupEvent.fire(pn);

		List<TelbetixTreeNode> entries = pn.getRoot().getChildren();
		assertEquals(Arrays.asList("Customer list", "Orders", "", "Image"), texts(entries));
		// expand fills the Orders entry. Its child's text names C001, while the child's exec keeps
		// its [T1];[P1];[K1] placeholders unresolved.
		popupDAO.expand(entries.get(1));
		assertEquals("Orders of C001", entries.get(1).getChildren().get(0).getUserObject().getTesto());
		assertEquals("F(TRE;ORDERS;TREE) 1([T1];[P1];[K1])", entries.get(1).getChildren().get(0).getUserObject().getExec());
	}

	@Test
	void unknownComponentViewIsInTheFolderOfTheComponentViews() {
		// viewOf needs nothing loaded; a bare UnknownComponent is enough.
		assertEquals("/components/web/unknownComponent.xhtml", new WebupPage().viewOf(new UnknownComponent()));
	}

	@Test
	void iconIsTheWebIconElseTheGenericOne() {
		assertEquals("mdi mdi-account", IconController.getIconStyleClassFromCanonicalForm("J4;WEBICO;mdi mdi-account"));
		// A type, parameter and code with no icon of their own give the generic OG icon class.
		assertEquals("-telbetix-fixed-icon-OG-OG-OG", IconController.getIconStyleClass("ZZ", "ZZ", "ZZ"));
	}

	@Test
	void imageUrlIsServedFromTheImagesFolderFallingBackToTheGenericImage() throws Exception {
		String url = ImageUtil.calculateImageUrl(new TelbetixObject("AR;;A10"), "/webup");
		// The ";" of AR;;A10 is encoded as %3B and then its "%" again as %25, giving %253B. One
		// level survives the container's decoding before the handler reads the path.
		assertEquals("/webup/javax.faces.resource/AR%253B%253BA10.jsf?ln=telbetixImages", url);
		// the container decodes the path once
		String servletPath = URLDecoder.decode(url.substring("/webup".length(), url.indexOf('?')), "UTF-8");
		ImageProvider provider = new ImageProvider();
		provider.setTelbetixImageRootDir("stubs/data/images");

		// resourceName turns the decoded path back into the object name. With no image for AR;;A10
		// in the folder, find falls back to OG/OG/OG.png.
		ExtendedResource res = ObjectResourceHandler.find(provider, ObjectResourceHandler.resourceName(servletPath));
		assertTrue(((URL) res.getResource()).getPath().endsWith("/OG/OG/OG.png"));
		try (InputStream in = provider.extractResourceInputStream(res)) {
			// 0x89 is the first byte of the PNG signature, so the stream opened is a PNG file.
			assertEquals(0x89, in.read());
		}
		// a name that would leave the images folder gives nothing
		assertNull(ObjectResourceHandler.find(provider, "..;..;../../etc/hostname"));
	}
}
