package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.comp.ted.TED;
import com.telbetix.data.ComponentManager;
import com.telbetix.ketchup.dto.comp.ech.KupEChart2DTOConverter;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.ogn.KetchupFamilyTreeDTO;
import com.telbetix.ketchup.dto.comp.ogn.KetchupFamilyTreeDataDTO;
import com.telbetix.ketchup.dto.comp.ogn.KupFamilyTreeConfigDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.converter.KetchupButtonList2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupCalendar2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupFamilyTreeNode2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupField2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupImagesList2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupInputPanel2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupPlanner2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupTed2DTOConverter;
import com.telbetix.ketchup.dto.converter.KetchupTree2DTOConverter;
import com.telbetix.ketchup.dto.converter.KupBox2DTOConverter;
import com.telbetix.ketchup.dto.converter.KupDash2DTOConverter;
import com.telbetix.ketchup.dto.converter.KupTable2DTOConverter;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.ui.dto.sch.Scheda2DTOConverter;
import com.telbetix.webui.css.TelbeTixStyleToCSS;

import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.dash.Dash;
import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.organigram.Organigram;
import it.zenviro.comp.pln.Planner;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.Unmanaged;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

/**
 * The KETCHUP view mode of a component (#{kup}): the component's DTO, made by the converter of its
 * type, as JSON for the Ketchup web-component element of the type; and the events such an element
 * sends back (a map eventName, key, id as JSON), which run the same page actions as the plain views.
 */
@Named("kup")
@RequestScoped
public class KetchupView {

	/** The view of a component in KETCHUP view mode. */
	public static final String VIEW = "/components/ketchup/kup.xhtml";

	@Inject
	@Current
	private Webup webup;

	@Inject
	private ComponentManager componentManager;

	@Inject
	private Instance<WebupPage> pageInstance;

	@Inject
	private TelbeTixStyleToCSS styleToCSS;

	@Inject
	private KupTable2DTOConverter tableConverter;

	@Inject
	private KupBox2DTOConverter boxConverter;

	@Inject
	private KetchupTree2DTOConverter treeConverter;

	@Inject
	private KetchupButtonList2DTOConverter buttonListConverter;

	@Inject
	private KupEChart2DTOConverter chartConverter;

	@Inject
	private KetchupCalendar2DTOConverter calendarConverter;

	@Inject
	private KetchupField2DTOConverter fieldConverter;

	@Inject
	private KetchupImagesList2DTOConverter imagesListConverter;

	@Inject
	private KetchupTed2DTOConverter tedConverter;

	@Inject
	private Scheda2DTOConverter schedaConverter;

	@Inject
	private KupDash2DTOConverter dashConverter;

	@Inject
	private KetchupPlanner2DTOConverter plannerConverter;

	@Inject
	private KetchupInputPanel2DTOConverter inputPanelConverter;

	/** The event an element sends, as JSON (form field). */
	private String event;

	/** The element of the component's type (names in the code's converters, else after its DTO). */
	public String element(final TelbetixUIComponent c) {
		// Keep this list in step with dto: a type with no element here also gets no DTO there.
		switch (c.getComponentType()) {
		case MAT:
			return "kup-data-table";
		case BOX:
			return "kup-box";
		case BTN:
			return "kup-button-list";
		case CHA:
			return "kup-echart";
		case TED:
			return "kup-editor";
		case TRE:
			return "kup-tree";
		case CAL:
			return "kup-calendar";
		case FLD:
			return "kup-field";
		case IML:
			return "kup-images-list";
		case OGN:
			return "kup-family-tree";
		case EXD:
			return "kup-scheda";
		case DSH:
			return "kup-dash";
		case PLN:
			return "kup-planner";
		case INP:
			return "kup-input-panel";
		default:
			return null;
		}
	}

	/** The DTO of the component as JSON; null for a type with no converter here. */
	public String json(final TelbetixUIComponent c) throws Exception {
		// The options are made first because every converter reads the locale, context root and
		// main component from them.
		final Object dto = dto(c, options(c));
		if (dto == null) {
			return null;
		}
		// A Jsonb is made per call and closed by try-with-resources.
		try (Jsonb jsonb = JsonbBuilder.create()) {
			return jsonb.toJson(dto);
		}
	}

	Object dto(final TelbetixUIComponent c, final KetchupOptions o) throws Exception {
		switch (c.getComponentType()) {
		case MAT:
			// A matrix that is no styles container takes the page's styles.
			return tableConverter.convert((TelbetixDataComponent) c, null, c instanceof StylesContainer ? (StylesContainer) c : webup, o);
		case BOX:
			return boxConverter.convert((Box) c, o);
		case BTN:
			return buttonListConverter.convert((ButtonList) c, o, styleToCSS);
		case CHA:
			return chartConverter.convert((Graph) c, o);
		case TED:
			return tedConverter.convert((TED) c, o);
		case TRE:
			return treeConverter.convert((Tree) c, o.getContextRoot(), o);
		case CAL:
			return calendarConverter.convert((Calendar) c, o);
		case FLD:
			return fieldConverter.convert((Fld) c, o.getContextRoot(), o);
		case IML:
			return imagesListConverter.convert((ImageList) c, o.getContextRoot(), o);
		case OGN:
			return organigram((Organigram) c, o);
		case EXD:
			return schedaConverter.convert((Scheda) c, o);
		case DSH:
			return dashConverter.convert((Dash) c, o);
		case PLN:
			return plannerConverter.convert((Planner) c, o);
		case INP:
			return inputPanelConverter.convert((InputPanel) c, o);
		default:
			return null;
		}
	}

	/**
	 * An organigram as its family tree: the first-level nodes by the family-tree node converter (not a
	 * bean, see beans.xml: made here with its injections), with the default settings.
	 */
	private KetchupFamilyTreeDTO organigram(final Organigram ogn, final KetchupOptions o) {
		// The converter is no bean, so it is made by hand and its injections and post-construct
		// are run here.
		final Unmanaged.UnmanagedInstance<KetchupFamilyTreeNode2DTOConverter> converter = new Unmanaged<>(
				KetchupFamilyTreeNode2DTOConverter.class).newInstance().produce().inject().postConstruct();
		try {
			final List<KetchupTreeNodeDTO> rows = new ArrayList<>();
			// Without a root the family tree has no rows but still gets its config.
			if (ogn.getRoot() != null) {
				for (final TelbetixTreeNode n : ogn.getRoot().getChildren()) {
					rows.add(converter.get().convert(n, o.getContextRoot(), false, null, o, ogn, false, new ArrayList<>(), false,
							false, null));
				}
			}
			final KetchupFamilyTreeDataDTO data = new KetchupFamilyTreeDataDTO();
			data.setRows(rows);
			final KetchupFamilyTreeDTO dto = new KetchupFamilyTreeDTO();
			dto.setData(data);
			dto.setConfig(new KupFamilyTreeConfigDTO());
			return dto;
		} finally {
			// In finally, so the converter is disposed even when a node fails to convert.
			converter.preDestroy().dispose();
		}
	}

	private KetchupOptions options(final TelbetixUIComponent c) {
		final KetchupOptions o = new KetchupOptions();
		// Without a page locale the server's default locale is used.
		o.setLocale(webup.getLocale() == null ? Locale.getDefault() : webup.getLocale());
		o.setContextRoot(webup.getApplicationContext());
		o.setVariableContext(c);
		// Only a data component becomes the main component of the options.
		if (c instanceof TelbetixDataComponent) {
			o.setMainComponent((TelbetixDataComponent) c);
			o.setMainComponentId(c.getKey());
		}
		return o;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(final String event) {
		this.event = event;
	}

	/**
	 * The event of an element: logged in the component's log (debug), then a row (id = the row's ID
	 * code, else its index among the data rows, as in the DTO: no group header or footer row) or a
	 * tree node (id = the indexes of its path, "0,1") is selected as on the plain views.
	 */
	@SuppressWarnings("unchecked")
	public String onEvent() {
		final Map<String, String> params = new HashMap<>();
		// Every value becomes a string; a JSON null becomes "null", which matches no row by index.
		try (Jsonb jsonb = JsonbBuilder.create()) {
			((Map<String, Object>) jsonb.fromJson(event, HashMap.class)).forEach((k, v) -> params.put(k, String.valueOf(v)));
		} catch (final Exception e) {
			return LoginBean.WEBUP_PAGE;
		}
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(params.get("key"));
		if (c == null) {
			return LoginBean.WEBUP_PAGE;
		}
		KetchupUtils.addKupEventLog(c, params);
		final WebupPage page = pageInstance.get();
		final String id = params.get("id");
		if (c instanceof Tree) {
			final List<WebupPage.NodeItem> nodes = page.nodes(c);
			// The node is matched by identity in the page's flat node list and selected by its
			// position there.
			final TelbetixTreeNode node = node(((Tree) c).getRoot(), id);
			for (int i = 0; i < nodes.size(); i++) {
				if (nodes.get(i).getNode() == node) {
					return page.selectNode(c.getKey(), i);
				}
			}
		} else if (c instanceof TelbetixDataComponent && id != null) {
			final List<Row> rows = page.rows(c);
			// A row whose ID column code equals id wins; only when no row has it is id read as an
			// index.
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).get("ID") != null && rows.get(i).get("ID").getTelbetixObject() != null
						&& id.equals(rows.get(i).get("ID").getTelbetixObject().getCodice())) {
					return page.selectRow(c.getKey(), i);
				}
			}
			// Example: id "2" with rows header, data, data, footer, data selects row 4, the third
			// data row; an id that is no number gives -1 and the loop never runs.
			int n = id.matches("\\d+") ? Integer.parseInt(id) : -1;
			for (int i = 0; i < rows.size() && n >= 0; i++) {
				// n-- is compared before it is lowered, and header and footer rows are skipped
				// without counting.
				if (!rows.get(i).isHeaderRow() && !rows.get(i).isFooterRow() && n-- == 0) {
					return page.selectRow(c.getKey(), i);
				}
			}
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The node at the path of child indexes below the root; null when there is none. */
	private static TelbetixTreeNode node(final TelbetixTreeNode root, final String path) {
		TelbetixTreeNode n = root;
		for (final String i : path == null ? new String[0] : path.split(",")) {
			// A part that is no number or is past the children ends the walk with null. Example:
			// "0,1" is child 1 of root child 0.
			if (n == null || !i.trim().matches("\\d+") || Integer.parseInt(i.trim()) >= n.getChildren().size()) {
				return null;
			}
			n = n.getChildren().get(Integer.parseInt(i.trim()));
		}
		// A null path leaves the root, which is never returned, so no node is selected.
		return n == root ? null : n;
	}
}
