package com.telbetix.webui;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.comp.she.dao.SpreadSheetDAO;
import com.telbetix.comp.updatematrix.dao.UpdateMatrixDAO;
import com.telbetix.data.ComponentManager;
import com.telbetix.event.MessageEvent;
import com.telbetix.field.FieldObjectsHelper;
import com.telbetix.fun.FunBuilder;
import com.telbetix.gui.BackEvent;
import com.telbetix.gui.DialogBackEvent;
import com.telbetix.util.DynamicDatesUtils;
import com.telbetix.util.DynamicObjectUtils;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.inputpanel.MultipleConfiguratorField;
import it.zenviro.comp.she.SpreadSheet;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Actions of the input views (inp, exu, she): check, submit, insert mode and leave of an input
 * panel, the rows of an editable matrix, the one submit of a spreadsheet. Each goes through the
 * DAO of the component, which talks to the update service; every action ends in a redirect.
 */
@Named("input")
@RequestScoped
public class InputPage {

	private static final Logger LOGGER = LoggerFactory.getLogger(InputPage.class);

	@Inject
	private ComponentManager componentManager;

	@Inject
	private InputPanelDAO inputPanelDAO;

	@Inject
	private UpdateMatrixDAO updateMatrixDAO;

	@Inject
	private SpreadSheetDAO spreadSheetDAO;

	@Inject
	private FieldObjectsHelper fieldObjectsHelper;

	@Inject
	private TelbetixServiceGateway gateway;

	@Inject
	private FunBuilder funBuilder;

	@Inject
	private InputPageState state;

	@Inject
	private Event<MessageEvent> messageEvent;

	@Inject
	private Event<BackEvent> backEvent;

	@Inject
	private Event<DialogBackEvent> dialogBackEvent;

	/**
	 * Read at most once per request, since the bean is request scoped; null means not read yet.
	 */
	private List<TelbetixObject> dynamicDates;

	/** A section of the form's layout as the view draws it: its title and its fields. */
	public static final class Group {
		private final String title;
		private final List<InputField> fields;

		Group(final String title, final List<InputField> fields) {
			this.title = title;
			this.fields = fields;
		}

		public String getTitle() {
			return title;
		}

		public List<InputField> getFields() {
			return fields;
		}
	}

	/** The object of a number (Spn) box: a blank number leaves the field's object, with an empty code. */
	public static final class NumberBox {
		private final InputField field;

		NumberBox(final InputField field) {
			this.field = field;
		}

		public TelbetixObject getObject() {
			return field.getTelbetixObject();
		}

		public void setObject(final TelbetixObject o) {
			// The converter gives null for a blank box; the field keeps its object and only its
			// code is emptied.
			if (o != null) {
				field.setTelbetixObject(o);
			} else {
				field.setValue("");
			}
		}
	}

	/** The number box of the field (the converter gives null for a blank one). */
	public NumberBox number(final InputField f) {
		return new NumberBox(f);
	}

	private <T> T comp(final String key, final Class<T> type) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		// An unknown key or a component of another type gives null, so the action does nothing.
		return type.isInstance(c) ? type.cast(c) : null;
	}

	/**
	 * The groups of the panel: the sections of its layouts holding fields (depth first), else one
	 * group with the visible fields. Date and dynamic-object fields are switched as their values ask.
	 */
	public List<Group> groups(final InputPanel inp) {
		final List<Group> l = new ArrayList<>();
		if (inp == null || inp.getTelbetixForm() == null) {
			return l;
		}
		// The switches change the panel's fields, so they must run before the layouts are read.
		DynamicDatesUtils.dynamicDatesSwitch(inp);
		DynamicObjectUtils.dynamicFieldsSwitch(inp);
		for (final NodeLayout<InputFieldGroup> n : inp.getTelbetixForm().getLayouts()) {
			add(l, n);
		}
		// When no layout section holds fields, one untitled group holds all visible fields.
		if (l.isEmpty()) {
			l.add(new Group(null, inp.getVisibleFields()));
		}
		return l;
	}

	private static void add(final List<Group> l, final NodeLayout<InputFieldGroup> n) {
		// Only a section with fields makes a group, and one whose fields are all hidden gives an
		// empty group. A parent's group comes before its children's.
		if (n.getContent() != null && n.getContent().getFields() != null && !n.getContent().getFields().isEmpty()) {
			final List<InputField> visible = new ArrayList<>();
			n.getContent().getFields().stream().filter(f -> !f.isHidden()).forEach(visible::add);
			l.add(new Group(n.getTxt(), visible));
		}
		n.getChildren().forEach(c -> add(l, c));
	}

	/** How the view draws the field: spark, out, check, combo, dyndate, dynobj, multi, memo, decode, spin or text. */
	public String kind(final InputPanel inp, final InputField f) {
		final GraphComp g = f.getGraphComp();
		// Order matters: a sparkline shows even on a disabled field, and any other disabled field
		// is output only, ahead of the combo, date and object checks.
		if (g == GraphComp.GRA) {
			return "spark";
		}
		if (f.isDisabled()) {
			return "out";
		}
		if (g == GraphComp.CHK) {
			return "check";
		}
		if (g == GraphComp.MLV && f.getComboFun() != null && inp != null) {
			return "multi";
		}
		if (inp != null && f.isDate() && inp.isDynDateField(f.getName())) {
			return "dyndate";
		}
		// DynamicObjectUtils.dynamicFieldsSwitch turns the flag off for a value that is a dynamic object ("$...")
		if (inp != null && DynamicObjectUtils.isAllowSwitchByExt(inp, f) && !inp.isDynObjFieldOn(f.getName())) {
			return "dynobj";
		}
		// && binds before ||, so an autocomplete field is a combo only when it has its own values.
		if (f.isCombo() || g == GraphComp.ACP && f.getComboValues() != null) {
			return "combo";
		}
		if (f.isMemo()) {
			return "memo";
		}
		if (g == GraphComp.SPN) {
			return "spin";
		}
		return f.isFieldDecodeSupported() && !f.getTelbetixObject().isText() ? "decode" : "text";
	}

	/**
	 * The values of a combo: the field's own, else those of its FUN (a tree FUN gives the nodes,
	 * indented; any other the first two columns of its table), as FieldObjectsHelper reads them.
	 */
	public List<TelbetixObject> combo(final TelbetixUIComponent c, final InputField f) {
		List<TelbetixObject> l = f.getComboValues();
		final String fun = f.getComboFun();
		if (l == null && fun != null && !fun.trim().isEmpty()) {
			// A field without an object reads the FUN's objects with an empty class.
			final TelbetixClass cls = f.getTelbetixObject() == null ? new TelbetixClass("", "") : f.getTelbetixObject().getTelbetixClass();
			// Variables in the FUN are resolved by the component before the tree prefix is tested.
			final String resolved = c.evaluateExpression(fun);
			l = guard(() -> resolved.trim().toUpperCase().startsWith("F(TRE;")
					? fieldObjectsHelper.getObjectsFromTre(resolved, c, cls)
					: fieldObjectsHelper.getObjectsFromMat(resolved, c, cls, true));
		}
		// items as the converter reads them back (a missing class part is ""), the field's value first when not listed
		final List<TelbetixObject> items = new ArrayList<>();
		for (final TelbetixObject o : l == null ? Collections.<TelbetixObject>emptyList() : l) {
			final TelbetixObject i = new TelbetixObject(o.getTipo(), o.getParametro(), o.getCodice());
			i.setTesto(o.getTesto());
			items.add(i);
		}
		// Example: listed objects A and B with the field at C, not among them, give C, A, B.
		if (f.getTelbetixObject() != null && !items.contains(f.getTelbetixObject())) {
			items.add(0, f.getTelbetixObject());
		}
		return items;
	}

	/** The dynamic dates a date field may take (fun_dynamic_dates), once per request. */
	public List<TelbetixObject> getDynamicDates() {
		if (dynamicDates == null) {
			// A failed read leaves an empty list, so the read is not tried again in this request.
			dynamicDates = guard(() -> DynamicDatesUtils.getDinamicDates(gateway, funBuilder));
			if (dynamicDates == null) {
				dynamicDates = new ArrayList<>();
			}
		}
		return dynamicDates;
	}

	/** The dynamic objects of a field (exb_dynamic_object). */
	public List<TelbetixObject> dynamicObjects(final InputField f) {
		final List<TelbetixObject> l = guard(() -> DynamicObjectUtils.getDinamicObjects(gateway, funBuilder, f));
		return l == null ? new ArrayList<>() : l;
	}

	/** A field that may take dynamic objects (extension "<Cmp>Dyn(true)"). */
	public boolean isDynObjField(final InputPanel inp, final InputField f) {
		return DynamicObjectUtils.isAllowSwitchByExt(inp, f);
	}

	/** The date field is switched between its date and a dynamic date. */
	public String switchDynDate(final String key, final String field) {
		final InputPanel inp = comp(key, InputPanel.class);
		final InputField f = inp == null ? null : inp.getTelbetixForm().getInputFieldByName(field);
		if (f != null) {
			// A dynamic date goes back to an empty date; a plain date takes the first dynamic
			// date, or "&" when there is none.
			f.setValue(inp.isDynDateField(field) ? "" : getDynamicDates().isEmpty() ? "&" : getDynamicDates().get(0).getCodice());
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The object field is switched between a value and a dynamic object ("$..."). */
	public String switchDynObj(final String key, final String field) {
		final InputPanel inp = comp(key, InputPanel.class);
		final InputField f = inp == null ? null : inp.getTelbetixForm().getInputFieldByName(field);
		if (f != null) {
			// A "$" value is a dynamic object and is cleared; any other takes the code of the
			// first dynamic object, or "" when there is none.
			final boolean dynamic = f.getValue() != null && f.getValue().startsWith("$");
			final List<TelbetixObject> l = dynamic ? Collections.<TelbetixObject>emptyList() : dynamicObjects(f);
			f.setValue(l.isEmpty() ? "" : l.get(0).getCodice());
		}
		return LoginBean.WEBUP_PAGE;
	}

	public String check(final String key) {
		final InputPanel inp = comp(key, InputPanel.class);
		if (inp != null) {
			guard(() -> {
				// A null answer means there was nothing to send.
				if (inputPanelDAO.check(inp, null) == null) {
					message(TelbeTixMessage.Gravity.INFO, "No field changed");
				}
				return null;
			});
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** Submits the panel with *UPDATE, or with the code of the command when one is given. */
	public String submit(final String key, final TelbetixObject command) {
		final InputPanel inp = comp(key, InputPanel.class);
		if (inp != null) {
			guard(() -> {
				if (inputPanelDAO.submit(inp, command) == null) {
					message(TelbeTixMessage.Gravity.INFO, "No field changed");
				}
				return null;
			});
		}
		return LoginBean.WEBUP_PAGE;
	}

	public String insertMode(final String key) {
		final InputPanel inp = comp(key, InputPanel.class);
		if (inp != null) {
			guard(() -> {
				inputPanelDAO.insertMode(inp);
				return null;
			});
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** *EXIT is sent and the user goes back. */
	public String leave(final String key) {
		final InputPanel inp = comp(key, InputPanel.class);
		if (inp != null) {
			guard(() -> {
				inputPanelDAO.exit(inp);
				// Goes back only after the exit succeeded, since a failure leaves the guarded step
				// early.
				back(inp);
				return null;
			});
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The multiple-configurator field of the panel's field, kept for the session. */
	public MultipleConfiguratorField configurator(final InputPanel inp, final InputField f) {
		// The key joins the panel key and field name with "/", the form that openConfigurators and
		// addConfiguredRow look for.
		return state.getConfigurators().computeIfAbsent(inp.getKey() + "/" + f.getName(),
				k -> new MultipleConfiguratorField(inp, f));
	}

	/** The multiple-configurator fields of the panel whose configuration panel is open. */
	public List<MultipleConfiguratorField> openConfigurators(final InputPanel inp) {
		final List<MultipleConfiguratorField> l = new ArrayList<>();
		state.getConfigurators().forEach((k, mc) -> {
			// The "/" in the prefix keeps panel "A" from matching the fields of panel "AB".
			if (k.startsWith(inp.getKey() + "/") && mc.getConfPanel() != null) {
				l.add(mc);
			}
		});
		return l;
	}

	/** Opens the configuration panel of a multiple-configurator field. */
	public String configure(final String key, final String field) {
		final InputPanel inp = comp(key, InputPanel.class);
		final InputField f = inp == null ? null : inp.getTelbetixForm().getInputFieldByName(field);
		if (f != null) {
			guard(() -> {
				inputPanelDAO.onMultipleConfigure(configurator(inp, f));
				return null;
			});
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The row typed in the configuration panel is added; the field takes the rows' values. */
	public String addConfiguredRow(final String key, final String field) {
		final MultipleConfiguratorField mc = state.getConfigurators().get(key + "/" + field);
		if (mc != null && mc.getConfPanel() != null) {
			mc.handleNewRow();
			final InputPanel inp = comp(key, InputPanel.class);
			if (inp != null) {
				// The field takes the value of all rows; the panel is then closed, so
				// openConfigurators no longer lists it.
				inp.getTelbetixForm().getInputFieldByName(field).setValue(mc.getValue());
			}
			mc.setConfPanel(null);
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** Adds the empty insert row of the *INIT answer to the matrix. */
	public String exuInit(final String key) {
		final UpdateMatrix um = comp(key, UpdateMatrix.class);
		if (um != null) {
			guard(() -> {
				updateMatrixDAO.callInit(um);
				return null;
			});
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** Submits the row (I, V, or A when delete is set); after an update the matrix is read again. */
	public String exuSubmit(final String key, final int row, final boolean delete) {
		final UpdateMatrix um = comp(key, UpdateMatrix.class);
		// A row index outside the input rows does nothing.
		if (um != null && row >= 0 && row < um.getInputRows().size()) {
			final TelbetixForm form = um.getInputRows().get(row);
			// The insert flag is kept because a delete must clear it for the call and restore it
			// afterwards.
			final boolean insert = form.isInInsertMode();
			if (delete) {
				form.setInInsertMode(false);
				form.setInDeleteMode(true);
			}
			guard(() -> {
				final InputPanelResponse r = updateMatrixDAO.submit(form, um, null);
				if (r == null) {
					form.setInDeleteMode(false);
					message(TelbeTixMessage.Gravity.INFO, "Nothing to send for this row");
				} else if (r.isUpdate()) {
					updateMatrixDAO.load(um, um.getWebup());
				}
				return null;
			});
			// Runs after a failed submit as well, since the failure is caught in guard.
			if (delete) {
				form.setInDeleteMode(false);
				form.setInInsertMode(insert);
			}
		}
		return LoginBean.WEBUP_PAGE;
	}

	public String exuExit(final String key) {
		final UpdateMatrix um = comp(key, UpdateMatrix.class);
		if (um != null) {
			guard(() -> {
				updateMatrixDAO.exit(um);
				back(um);
				return null;
			});
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** The row forms of the spreadsheet, made once per loaded table and kept for the session. */
	public List<TelbetixForm> sheetForms(final SpreadSheet she) {
		if (she == null || she.getData() == null) {
			return Collections.emptyList();
		}
		final InputPageState.Sheet s = state.getSheets().get(she.getKey());
		// Identity, not equals: a reload brings a new table object and so new forms, while the
		// same table keeps its forms and the user's edits across requests.
		if (s != null && s.getTable() == she.getData()) {
			return s.getForms();
		}
		final List<TelbetixForm> forms = new ArrayList<>();
		for (int i = 0; i < she.getData().getRows().size(); i++) {
			final TelbetixForm f = new TelbetixFormTable(she.getData(), i, she);
			// Every row form takes updates, so any changed row can be sent.
			f.setUpdateEnabled(true);
			forms.add(f);
		}
		state.getSheets().put(she.getKey(), new InputPageState.Sheet(she.getData(), forms));
		return forms;
	}

	/** One submit of the changed and deleted rows; after an update refusing nothing the spreadsheet is read again. */
	public String sheetSubmit(final String key) {
		final SpreadSheet she = comp(key, SpreadSheet.class);
		if (she != null) {
			guard(() -> {
				// The session's forms for the current table are sent, holding what the user
				// changed.
				final List<InputPanelResponse> r = spreadSheetDAO.submit(sheetForms(she), she).getResponses();
				if (r.isEmpty()) {
					message(TelbeTixMessage.Gravity.INFO, "No row changed");
				} else if (r.get(0).isUpdate() && r.get(0).getMessages().stream().noneMatch(m -> m.getGravity() == TelbeTixMessage.Gravity.ERROR)) {
					spreadSheetDAO.load(she, she.getWebup());
				}
				return null;
			});
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** Back from the component: inside a dialog the dialog goes back (or closes), else the page. */
	private void back(final TelbetixUIComponent c) {
		// Inside a dialog only the dialog goes back, not the page.
		if (c.isInDialog()) {
			dialogBackEvent.fire(new DialogBackEvent());
		} else {
			backEvent.fire(new BackEvent());
		}
	}

	public String sheetExit(final String key) {
		final SpreadSheet she = comp(key, SpreadSheet.class);
		if (she != null) {
			guard(() -> {
				spreadSheetDAO.exit(she);
				back(she);
				return null;
			});
		}
		return LoginBean.WEBUP_PAGE;
	}

	/** Runs the step; a failure reaches the user as a message of the page. */
	private <T> T guard(final java.util.function.Supplier<T> step) {
		return PageMessages.guard(messageEvent, LOGGER, "Input action", step);
	}

	private void message(final TelbeTixMessage.Gravity gravity, final String text) {
		PageMessages.fire(messageEvent, gravity, text);
	}
}
