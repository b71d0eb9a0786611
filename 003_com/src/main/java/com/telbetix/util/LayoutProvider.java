/*
 * Builds NodeLayout trees that place the fields of boxes, matrices, labels, organigrams, output
 * panels and forms. A layout comes from an inline LayoutInline string that loadLayoutExplict
 * rewrites into layout XML, from a named layout fetched over a connection built from the
 * layout_handler FUN, from an XML resource under /layouts/, or from a default generated from the
 * visible columns. Most loaders then pass the result to adjustLayouts, which binds each root to
 * the component's table through FileToLayouts.fillLayout.
 */
package com.telbetix.util;

import com.telbetix.annotation.ExternalResources;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.organigram.Organigram;
import it.zenviro.comp.out.OutputPanel;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.box.BoxObjectTransformer;
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.transformer.layout.FileToLayouts;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.out.OutObject;
import it.zenviro.transformer.out.OutObjectTransformer;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldGroupFormTransformer;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;

public class LayoutProvider {
	/**
	 * Resource name used by getLayout when the requested matrix layout is missing or unnamed.
	 */
	private static final String DEFAULT_LAYOUT = "PS01";

	/**
	 * Classpath folder of the bundled matrix layouts; getStandardLayout appends the name and
	 * ".xml".
	 */
	private static final String STANDARD_LAYOUT_LOCATION = "/layouts/";

	/**
	 * Setup attribute naming a layout to fetch through the layout_handler FUN.
	 */
	private static final String LAYOUT = "Layout";

	/**
	 * Setup attribute holding an inline layout description; wherever both are checked, it wins
	 * over LAYOUT.
	 */
	private static final String LAYOUT_INLINE = "LayoutInline";

	private static final Logger LOGGER = Logger.getLogger(LayoutProvider.class.getName());

	/**
	 * Read and replaced only through the package-private accessors.
	 */
	@Inject
	@ExternalResources	
	private Instance<Map<String, String>> externalResourcesInstance;

	@Inject
	private TelbeTixConnectionFactory connectionFactory;

	@Inject
	private FUNProvider fp;
	
	@Inject
	@RootConfigPath
	private Instance<String> rootConfigPathInstance;

	/**
	 * Default box layout: one outer node holding a horizontal node with two columns, labels on the
	 * left and values on the right. Each visible column adds a label node styled Sty=H to son and
	 * a value node to daugther at the same index. Columns A and B therefore give the rows
	 * A-label/A-value and B-label/B-value. With null data, the empty skeleton is still set.
	 */
	private static void createDefaultLayout(Box comp) {
		List<NodeLayout<LinkedList<BoxObject>>> layouts = new LinkedList<>();
		TelbetixTable data = comp.getData();
		// external container
		NodeLayout<LinkedList<BoxObject>> grandfather = new NodeLayout<>();
		// container that considers this box fields like a table
		NodeLayout<LinkedList<BoxObject>> father = new NodeLayout<>();
		father.setHorizontal(true);
		// container for labels
		NodeLayout<LinkedList<BoxObject>> son = new NodeLayout<>();
		son.setContent(new LinkedList<BoxObject>());
		// container for values
		// will show values on the right
		NodeLayout<LinkedList<BoxObject>> daugther = new NodeLayout<>();
		daugther.setContent(new LinkedList<BoxObject>());
		father.getChildren().add(son);
		father.getChildren().add(daugther);
		if (data != null) {
			data.getVisibleColumns().forEach(column -> {
				// column label
				BoxObject label = new BoxObject(data);
				label.setColumnName(column.getCode());
				label.setColumnText(true);
				// column value
				BoxObject value = new BoxObject(data);
				value.setColumnName(column.getCode());
				// create wrapper nodes and set text attributes
				NodeLayout<LinkedList<BoxObject>> nl_label = new NodeLayout<>();
				nl_label.setContent(new LinkedList<BoxObject>());
				nl_label.getContent().add(label);
				nl_label.getAttributes().put("Sty", "H");
				NodeLayout<LinkedList<BoxObject>> nl_value = new NodeLayout<>();
				nl_value.setContent(new LinkedList<BoxObject>());
				nl_value.getContent().add(value);

				son.getChildren().add(nl_label);
				daugther.getChildren().add(nl_value);
			});
		}

		grandfather.getChildren().add(father);
		layouts.add(grandfather);
		comp.setLayouts(layouts);
	}

	/**
	 * Default output panel layout: a flat list with one value node per visible column and no
	 * labels. Null data leaves the list empty.
	 */
	private static void createDefaultLayout(OutputPanel comp) {
		List<NodeLayout<LinkedList<OutObject>>> layouts = new LinkedList<>();
		TelbetixTable data = comp.getData();
		if (data != null) {
			data.getVisibleColumns().forEach(column -> {
				OutObject value = new OutObject(data);
				value.setColumnName(column.getCode());

				NodeLayout<LinkedList<OutObject>> nl_value = new NodeLayout<>();
				nl_value.setContent(new LinkedList<OutObject>());
				nl_value.getContent().add(value);
				layouts.add(nl_value);
			});
		}

		comp.setLayouts(layouts);
	}

	Instance<Map<String, String>> getExternalResourcesInstance() {
		return externalResourcesInstance;
	}

	public List<NodeLayout<LinkedList<BoxObject>>> getLayout(String name, Matrix matrix) {
		// The inline layout from the EXB setup is tried first. If it cannot be built, the method
		// falls through to the named layout.
		if (matrix.getSetup() != null && matrix.getSetup().existsAttribute(SetupKey.EXB, LAYOUT_INLINE)) {
			List<NodeLayout<LinkedList<BoxObject>>> layout = loadLayoutExplict(matrix.getData(), matrix.getResolvedAttributeValue(ComponentType.MAT, LAYOUT_INLINE));
			// adjustLayouts ignores null, so it can run before the null check.
			adjustLayouts(layout, matrix.getData());
			if (null != layout) {
				return layout;
			}
		}

		// Only the text before the first '|' names the resource, so "ABC|x" becomes "ABC".
		String formattedName = (name != null) ? name.split("\\|")[0] : null;

		List<NodeLayout<LinkedList<BoxObject>>> layouts = getStandardLayout(formattedName, matrix);
		// A missing or unnamed resource falls back to PS01. If that is missing too, the result is
		// null.
		if (layouts == null) {
			layouts = getStandardLayout(DEFAULT_LAYOUT, matrix);
		}

		adjustLayouts(layouts, matrix.getData());

		return layouts;
	}

	public void loadBoxLayout(Box box, Setup setup) {
		// An inline layout wins over a named one. With neither, or with no setup, a default
		// label/value layout is generated.
		if (setup != null && setup.existsAttribute(SetupKey.BOX, LAYOUT_INLINE)) {
			loadLayoutExplict(box, setup);
		} else if (setup != null && setup.existsAttribute(SetupKey.BOX, LAYOUT)) {
			String layoutName = box.getResolvedAttributeValue(ComponentType.BOX, LAYOUT);
			// The fetched list may be null and is still stored on the box.
			List<NodeLayout<LinkedList<BoxObject>>> l = loadLayout(layoutName, box);
			adjustLayouts(l, box.getData());
			box.setLayouts(l);
		} else {
			createDefaultLayout(box);
		}
	}

	/**
	 * Formats the layout_handler FUN with the layout name as {0} and opens a connection for it.
	 * FUNToLayouts then turns the answer into BoxObject layouts bound to the component's data, and
	 * its debug info is stored on the component. Returns null on a conversion or factory
	 * configuration error. The connection is closed whenever it was opened.
	 */
	private List<NodeLayout<LinkedList<BoxObject>>> loadLayout(String layoutName, final LayoutContainer comp) {
		Connection conn = null;
		List<NodeLayout<LinkedList<BoxObject>>> l = null;
		try {
			final String fun = MessageFormat.format(getFp().getFUN("layout_handler"), layoutName);
			conn = getConnectionFactory().getConnection(fun);
			try {
				FUNToLayouts<LinkedList<BoxObject>> fl = new FUNToLayouts<>();
				fl.setConnection(conn);
				fl.setContentTransformer(new BoxObjectTransformer(comp.getData()));
				l = fl.transform(fun);
				comp.setLayoutDebug(fl.getDebugInfo());
			} catch (FactoryConfigurationError ex) {
				LOGGER.severe(ex.getMessage());
			}
		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
		return l;
	}

	public void loadLabelLayout(final Label label) {
		// An inline layout wins over a named one. With neither, the label's layouts are left
		// untouched.
		if (label.hasLayoutInline()) {
			final List<NodeLayout<LinkedList<BoxObject>>> layouts = loadLayoutExplict(label.getData(), label.getLayoutInline());
			label.setLayouts(layouts);
		} else if (label.hasLayout()) {
			label.setLayouts(loadLayout(label.getLayout(), label));
			adjustLayouts(label.getLayouts(), label.getData());
		}
	}

	/**
	 * Loads the layout named by the organigram setup (OGN Layout) and binds it to the
	 * organigram's columns; without a name the organigram keeps no layout.
	 */
	public void loadOrganigramLayout(final Organigram org) {
		String layoutName = org.getLayoutName();
		// The name is trimmed before use, so a blank name clears the layouts.
		if (layoutName != null && !layoutName.trim().isEmpty()) {
			List<NodeLayout<LinkedList<BoxObject>>> l = loadLayout(layoutName.trim(), org);
			adjustLayouts(l, org.getData());
			org.setLayouts(l);
		} else {
			org.setLayouts(null);
		}
	}

	/**
	 * The layouts a *SETUP answer of the update service carries (its Layout elements), bound to the
	 * fields of the form; null when it carries none.
	 */
	public List<NodeLayout<InputFieldGroup>> loadLayoutFromSetup(TelbetixForm form, String setupAnswer) {
		// The substring test skips parsing answers that have no Layout element. An empty parse
		// result is also mapped to null.
		if (setupAnswer == null || !setupAnswer.contains("<Layout")) {
			return null;
		}
		List<NodeLayout<InputFieldGroup>> l = FileToLayouts.transform(setupAnswer, new InputFieldGroupFormTransformer(form));
		return l.isEmpty() ? null : l;
	}

	public void loadOutputPanelLayout(OutputPanel op) {
		// Same fetch as loadLayout, but with OutObject content stored directly on the panel,
		// without adjustLayouts. Without a layout name, a default layout is generated.
		if (op.hasLayout()) {
			Connection conn = null;
			try {
				final String fun = MessageFormat.format(getFp().getFUN("layout_handler"), op.getLayoutName());
				conn = getConnectionFactory().getConnection(fun);
				try {
					FUNToLayouts<LinkedList<OutObject>> fl = new FUNToLayouts<>();
					fl.setConnection(conn);
					fl.setContentTransformer(new OutObjectTransformer(op.getData()));
					op.setLayouts(fl.transform(fun));
					op.setLayoutDebug(fl.getDebugInfo());
				} catch (FactoryConfigurationError ex) {
					LOGGER.severe(ex.getMessage());
				}
			} catch (ConversionException ce) {
				LOGGER.log(Level.SEVERE, ce.getMessage());
			} finally {
				if (null != conn) {
					conn.close();
				}
			}
		} else {
			createDefaultLayout(op);
		}
	}

	Instance<String> getRootConfigPathInstance() {
		return rootConfigPathInstance;
	}

	private List<NodeLayout<LinkedList<BoxObject>>> getStandardLayout(String name, Matrix matrix) {
		// Looks up /layouts/<name>.xml next to this class. A null name or a missing resource
		// returns null, and any Throwable while reading or parsing is printed and also gives null.
		if (name != null) {
			try (InputStream is = this.getClass().getResourceAsStream(STANDARD_LAYOUT_LOCATION + name + ".xml");) {
				if (null != is) {
					return FileToLayouts.transform(is, matrix.getData(), new BoxObjectTransformer(matrix.getData()));
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}

		return null;
	}

	void setExternalResourcesInstance(Instance<Map<String, String>> externalResourcesInstance) {
		this.externalResourcesInstance = externalResourcesInstance;
	}

	void setRootConfigPathInstance(Instance<String> rootConfigPathInstance) {
		this.rootConfigPathInstance = rootConfigPathInstance;
	}

	/**
	 * gestione del layout esplicito sul box
	 */
	public void loadLayoutExplict(Box box, Setup setup) {
		if (setup != null && setup.existsAttribute(SetupKey.BOX, LAYOUT_INLINE)) {
			List<NodeLayout<LinkedList<BoxObject>>> layout = loadLayoutExplict(box.getData(), box.getResolvedAttributeValue(ComponentType.BOX, LAYOUT_INLINE));
			// On a failed parse, the box keeps the layouts it already had.
			if (null != layout) {
				adjustLayouts(layout, box.getData());
				box.setLayouts(layout);
			}
		}
	}

	/**
	 * metodo che trasforma un layout esplicito
	 */
	public List<NodeLayout<LinkedList<BoxObject>>> loadLayoutExplict(TelbetixTable table, String explictLayout) {
		// Rewrites an inline layout into layout XML. Each assignment name is a section path, one
		// character per nesting level. Its value is itself an assignment list read for DIM, STY,
		// STYLE, FLD and CMP. Each path is compared with the previous one: shared leading levels
		// stay open, the rest are closed, missing ancestors are opened, and then the section
		// itself. Any exception is logged and null is returned.
		String l = "";
		List<NodeLayout<LinkedList<BoxObject>>> layout = null;
		try {
			String xmlSezBeg = "<Sez {0} {1} {2} {3} {4} {5}>";
			String xmlSezEnd = "</Sez>";
			String xmlFld = "<Fld {0} {1} />";
			if (null != explictLayout) {
				String lastSez = "";
				AssignmentList st = AssigmentExecutor.compile(explictLayout);
				for (VariableAssignment va : st.getAssignments()) {
					String sez = va.getVariableName().getValue();
					// trovo la posizione in cui differiscono le stringhe
					int j = 0;
					for (j = 0; j < lastSez.length(); j++) {
						if (sez.charAt(j) != lastSez.charAt(j)) {
							break;
						}
					}
					// chiudo i precedenti elementi
					for (int k = 0; k < lastSez.length() - j; k++) {
						l += xmlSezEnd;
					}
					// creo sezioni intermedie
					String sezAdd = "";
					if (j > 0) {
						sezAdd = sez.substring(0, j);
					}
					// Opens an Auto-sized ancestor for every level between the shared prefix and
					// the section itself; "A12" after nothing opens SA and SA1 before SA12.
					while (sez.length() - sezAdd.length() > 1) {
						sezAdd += sez.charAt(sezAdd.length());
						l += MessageFormat.format(xmlSezBeg, "Nam=\"S" + sezAdd + "\"", "Pos=\"" + sezAdd + "\"", "Dim=\"Auto\"", "", "", "");
					}
					// sezione
					String pos = "Pos=\"" + sez + "\"";
					String nam = "Nam=\"S" + sez + "\"";
					AssignmentList stSez = AssigmentExecutor.compile(va.getVariableValue().getValue());
					VariableAssignment attr = stSez.getAssignment("DIM");
					String dim = "Dim=\"Auto\"";
					String site = "";
					if (attr != null && attr.getVariableValue().getValue() != null
							&& !attr.getVariableValue().getValue().trim().isEmpty()) {
						dim = "Dim=\"" + attr.getVariableValue().getValue() + "\"";
						// valuto se settare Top o Left
						if (Character.isDigit(sez.charAt(sez.length() - 1))) {
							site = "Top=\"" + attr.getVariableValue().getValue() + "\"";
						} else {
							site = "Left=\"" + attr.getVariableValue().getValue() + "\"";
						}
					}
					String sty = "";
					attr = stSez.getAssignment("STY");
					if (attr != null && attr.getVariableValue().getValue() != null
							&& !attr.getVariableValue().getValue().trim().isEmpty()) {
						sty = "Sty=\"" + attr.getVariableValue().getValue() + "\"";
					}
					String style = "";
					attr = stSez.getAssignment("STYLE");
					if (attr != null && attr.getVariableValue().getValue() != null
							&& !attr.getVariableValue().getValue().trim().isEmpty()) {
						style = "Style=\"" + attr.getVariableValue().getValue() + "\"";
					}
					// Empty placeholders format as empty text, leaving only extra spaces inside
					// the tag.
					l += MessageFormat.format(xmlSezBeg, nam, pos, dim, sty, style, site);
					// campo
					String namFld = "";
					attr = stSez.getAssignment("FLD");
					if (attr != null && attr.getVariableValue().getValue() != null
							&& !attr.getVariableValue().getValue().trim().isEmpty()) {
						namFld = "Nam=\"" + attr.getVariableValue().getValue() + "\"";
					}
					String cmpFld = "";
					attr = stSez.getAssignment("CMP");
					if (attr != null && attr.getVariableValue().getValue() != null
							&& !attr.getVariableValue().getValue().trim().isEmpty()) {
						cmpFld = "Cmp=\"" + attr.getVariableValue().getValue() + "\"";
					}
					// A Fld element is written only when FLD or CMP is set.
					if (!"".equals(namFld) || !"".equals(cmpFld)) {
						l += MessageFormat.format(xmlFld, namFld, cmpFld);
					}
					lastSez = sez;
				}
				// Closes every section still open after the last path, one per character.
				for (int i = 0; i < lastSez.length(); i++) {
					l += xmlSezEnd;
				}
				// Wraps the sections in a fixed document envelope with a Layout element, which
				// getLayoutFromString then parses.
				l = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><UiTelbetix Testo=\"  - \"><Service Titolo1=\"\" Titolo2=\"\" Funzione=\"\" Servizio=\"\" TSep=\".\" DSep=\",\" /><Layout Lib=\"NONE\" Scheda=\"USERDEFINED\">"
						+ l + "</Layout></UiTelbetix>";

				layout = getLayoutFromString(l, table);

			}
		} catch (Exception ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
		}
		return layout;
	}

	private List<NodeLayout<LinkedList<BoxObject>>> getLayoutFromString(String lay, TelbetixTable table) {
		// The string is parsed from its UTF-8 bytes; any Throwable is printed and null is
		// returned.
		try (InputStream is = new ByteArrayInputStream(lay.getBytes(StandardCharsets.UTF_8));) {
			if (null != is) {
				return FileToLayouts.transform(is, table, new BoxObjectTransformer(table));
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		return null;
	}

	private static void adjustLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts, TelbetixTable table) {
		// A null table or list is a no-op; otherwise each root is bound to the table in place.
		if (table != null && layouts != null) {
			for (NodeLayout<LinkedList<BoxObject>> layout : layouts) {
				FileToLayouts.fillLayout(layout, table);
			}
		}
	}

	/**
	 * Private accessors for the injected connection factory and FUN provider; the two remote
	 * loaders reach them only through these.
	 */
	private TelbeTixConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	private void setConnectionFactory(TelbeTixConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	private FUNProvider getFp() {
		return fp;
	}

	private void setFp(FUNProvider fp) {
		this.fp = fp;
	}
}
