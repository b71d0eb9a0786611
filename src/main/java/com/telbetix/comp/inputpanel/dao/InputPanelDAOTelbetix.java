package com.telbetix.comp.inputpanel.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.field.InputFieldUtils;
import com.telbetix.updater.Operation;
import com.telbetix.updater.TelbetixFormChangedResponse;
import com.telbetix.updater.TelbetixUpdater;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.inputpanel.MultipleConfiguratorField;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;
import it.zenviro.transformer.table.form.TelbetixFormUtils;
import it.zenviro.util.TelbetixID;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads an input panel: the first row of the table its FUN answers is the panel's form (a field per
 * column). With an update service (UpdSvc) the form is set up by *SETUP (field settings, layouts
 * of the answer), an empty answer starts a new record with *INIT values, changes are checked
 * (*CHECK) and submitted (*UPDATE, or the code of a command), and *EXIT is sent when the panel is
 * destroyed. All operations go through {@link TelbetixUpdater} and the service gateway.
 */
public class InputPanelDAOTelbetix extends TelbetixTableDAO<InputPanel> implements InputPanelDAO {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(InputPanelDAOTelbetix.class);

	@Inject
	private Instance<TelbetixUpdater> telbetixUpdater;

	@Inject
	private Instance<FunUtilityDAO> funUtilityDAO;

	@Inject
	private Instance<LayoutProvider> layoutProvider;

	@Override
	public InputPanel buildComponent(String fun) {
		InputPanel p = getComponentBuilder().buildComponent(InputPanel.class);
		p.setKey(TelbetixID.nextUUID());
		p.setFun(fun);
		return p;
	}

	@Override
	protected InputPanel reload(InputPanel inp, String fun, Webup webup) {
		if (fun == null || fun.trim().isEmpty()) {
			return inp;
		}
		UITelbetixTable table = new UITelbetixTable(loadTelbetixTable(fun));
		table.setComponent(inp);
		// An empty answer means a new record. One empty row is added so that the form bound to row
		// 0 has fields.
		boolean newRecord = table.getRows().isEmpty();
		if (newRecord) {
			table.addEmptyRow();
		}
		inp.setData(table);
		// The panel edits row 0 only.
		TelbetixForm form = new TelbetixFormTable(table, 0, inp);
		inp.setTelbetixForm(form);
		inp.setDebugInfo(table.getDebugInfo());
		applySetup(inp, table.getSetup());
		ComponentDAO.applyUIPopup(inp, table.getUIPopup());
		executeAndLogAssignments(inp, inp, table.getVariables());
		sendMessages(inp, table.getMessages());
		inp.setActions(table.getActions());
		// Runs after the answer's setup, variables and actions are applied, so *SETUP gets the
		// form as loaded.
		setup(inp);
		// Insert mode is set before *INIT, so the update service gets the form already marked as a
		// new record.
		if (newRecord) {
			form.setInInsertMode(true);
			callInit(inp);
		}
		// Decoding comes last, so the descriptions also cover values set by *INIT.
		decodeFields(inp);
		return inp;
	}

	private void setup(InputPanel inp) {
		if (!inp.hasUpdateService()) {
			return;
		}
		InputPanelResponse resp = telbetixUpdater.get().setup(inp, inp.getTelbetixForm());
		if (resp == null) {
			return;
		}
		List<NodeLayout<InputFieldGroup>> layouts = layoutProvider.get().loadLayoutFromSetup(inp.getTelbetixForm(),
				resp.getDebugInfo());
		// Without layouts from the setup, the form keeps its current ones.
		if (layouts != null) {
			inp.getTelbetixForm().setLayouts(layouts);
		}
		sendMessages(inp, resp.getMessages());
		inp.addExtendedDebug("Resulting input panel is: " + inp);
	}

	/** The *INIT values of a new record go into the form. */
	@Override
	public void callInit(InputPanel inp) {
		if (!inp.hasUpdateService() || inp.getTelbetixForm() == null) {
			return;
		}
		InputPanelResponse resp = telbetixUpdater.get().init(inp, inp.getTelbetixForm());
		if (resp != null) {
			sendMessages(inp, resp.getMessages());
		}
	}

	/** The form starts a new record: fields emptied, insert mode, *INIT values. */
	@Override
	public void insertMode(InputPanel inp) {
		TelbetixForm form = inp.getTelbetixForm();
		if (form == null) {
			return;
		}
		// Value, old value, message and the object's description are all cleared, so nothing of
		// the previous record stays in the form.
		for (InputField f : form.getInputFieldList()) {
			f.setValue("");
			f.setOldValue("");
			f.setMessage(null);
			if (f.getTelbetixObject() != null) {
				f.getTelbetixObject().setTesto("");
			}
		}
		// Delete mode is dropped; otherwise submit would still send the form even with no field
		// changed.
		form.setInDeleteMode(false);
		form.setInInsertMode(true);
		callInit(inp);
		decodeFields(inp);
		// Redraws the panel with the cleared and initialised values.
		update(inp);
	}

	/**
	 * Sends the changed fields to *CHECK (naming the field when it is an auto-enter one); nothing is
	 * sent, and null returned, when no field changed and the form is not always updated.
	 */
	@Override
	public InputPanelResponse check(InputPanel inp, InputField field) {
		if (!inp.hasUpdateService() || inp.getTelbetixForm() == null) {
			return null;
		}
		TelbetixForm form = inp.getTelbetixForm();
		TelbetixFormChangedResponse changed = TelbetixUpdater.telbetixFormChanged(form, funUtilityDAO.get());
		if (!changed.isChanged() && !form.isAlwaysUpdate()) {
			return null;
		}
		TelbetixUpdater u = telbetixUpdater.get();
		String fun = u.getFun(field, inp, TelbetixUpdater.getXml(TelbetixUpdater.getRequest(changed, null)),
				Operation.CHECK.getType(), null);
		InputPanelResponse resp = u.check(fun, form, inp);
		afterAnswer(inp, form, resp);
		return resp;
	}

	/**
	 * Submits the form with the operation *UPDATE, or the code of the command fkey. Without a command
	 * nothing is sent, and null returned, when no field changed and the form is neither in delete
	 * mode nor always updated.
	 */
	@Override
	public InputPanelResponse submit(InputPanel inp, TelbetixObject fkey) {
		if (!inp.hasUpdateService() || inp.getTelbetixForm() == null) {
			return null;
		}
		TelbetixForm form = inp.getTelbetixForm();
		TelbetixFormChangedResponse changed = TelbetixUpdater.telbetixFormChanged(form, funUtilityDAO.get());
		// A command is an fkey with a non-blank code. Its trimmed code becomes the operation: a
		// code of " X1 " sends "X1".
		boolean command = fkey != null && fkey.getCodice() != null && !fkey.getCodice().trim().isEmpty();
		if (!command && !changed.isChanged() && !form.isInDeleteMode() && !form.isAlwaysUpdate()) {
			return null;
		}
		String operation = command ? fkey.getCodice().trim() : Operation.UPDATE.getType();
		String fun = telbetixUpdater.get().getFun(null, inp,
				TelbetixUpdater.getXml(TelbetixUpdater.getRequest(changed, null)), operation, null);
		LOGGER.debug("{} of input panel {}: {}", operation, inp.getKey(), fun);
		// Unlike check, the submit FUN goes straight to the service gateway rather than through
		// the updater.
		InputPanelResponse resp = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);
		TelbetixFormUtils.completeForm(resp, form, inp);
		// a record saved (Update="Yes", no error) is the form's record: the next submit changes it
		if (resp != null && resp.isUpdate() && resp.getMessages().stream().noneMatch(m -> m.getGravity() == TelbeTixMessage.Gravity.ERROR)) {
			form.setInInsertMode(false);
		}
		afterAnswer(inp, form, resp);
		return resp;
	}

	/**
	 * Variables and messages of the answer are applied; when it asks for an update the values become
	 * the old ones. The view is redrawn when values changed or a field message did.
	 */
	private void afterAnswer(InputPanel inp, TelbetixForm form, InputPanelResponse resp) {
		if (resp == null) {
			return;
		}
		executeAndLogAssignments(inp, inp, resp.getVariables());
		sendMessages(inp, resp.getMessages());
		List<InputField> updated = TelbetixUpdater.updateFieldValue(resp, form);
		decodeFields(inp);
		// && binds tighter than ||. The view is redrawn when some field value was updated, or when
		// a forced redraw is pending. The force flag is reset once it is used.
		if (updated != null && !updated.isEmpty() || inp.isForceViewUpdate()) {
			inp.setForceViewUpdate(false);
			update(inp);
		}
	}

	@Override
	public void exit(InputPanel inp) {
		if (!inp.hasUpdateService()) {
			return;
		}
		InputPanelResponse resp = telbetixUpdater.get().exit(inp);
		if (resp != null) {
			executeAndLogAssignments(inp, inp, resp.getVariables());
			sendMessages(inp, resp.getMessages());
		}
	}

	/**
	 * CDI observer: destroying a panel sends *EXIT, but only when the panel has an update service.
	 */
	public void onComponentDestroyed(@Observes @ComponentDestroyed InputPanel inp) {
		exit(inp);
	}

	/** The coded objects of the visible fields drawn with a decoding component are described. */
	@Override
	public void decodeFields(InputPanel inp) {
		if (inp.getTelbetixForm() == null) {
			return;
		}
		List<TelbetixObject> objects = new ArrayList<>();
		for (InputField f : inp.getTelbetixForm().getInputFieldList()) {
			// Fields that load combo values are skipped, and so are objects with a null or empty
			// code.
			if (InputFieldUtils.hasToBeDecoded(f) && !f.isLoadComboValues() && f.getTelbetixObject() != null
					&& f.getTelbetixObject().getCodice() != null && !f.getTelbetixObject().getCodice().isEmpty()) {
				// For such a field every object of its list is decoded, not the single object.
				if (f.isJLTelbetixObject()) {
					objects.addAll(f.getTelbetixObjectList());
				} else {
					objects.add(f.getTelbetixObject());
				}
			}
		}
		if (!objects.isEmpty()) {
			// All collected objects are described in one call; no call is made when none were
			// collected.
			funUtilityDAO.get().getMultipleDec(objects);
		}
	}

	/**
	 * Loads the configuration panel of a multiple-configurator field (the input panel of the field's
	 * FUN, in the context of the field's panel) and describes the objects of its rows.
	 */
	@Override
	public void onMultipleConfigure(MultipleConfiguratorField mc) {
		String fun = mc.getComboFun();
		if (fun != null && !fun.trim().isEmpty()) {
			InputPanel father = mc.getFather();
			// The configuration panel shares the father's Webup and has the father's section as
			// its parent. It starts with the father's variables before loading, so its FUN is
			// resolved in that context.
			InputPanel conf = buildComponent(fun);
			conf.setWebup(father.getWebup());
			conf.setParentComponent(father.getSection());
			conf.getVariables().putAll(father.getVariables());
			load(conf, conf.getWebup());
			mc.setConfPanel(conf);
		}
		// Row objects are described even when the field has no FUN to load.
		List<TelbetixObject> objects = mc.getDecodableObjects();
		if (!objects.isEmpty()) {
			funUtilityDAO.get().getMultipleDec(objects);
		}
	}
}
