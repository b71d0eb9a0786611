package com.telbetix.comp.she.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.setup.wizard.SetupWizardUtils;
import com.telbetix.updater.Operation;
import com.telbetix.updater.TelbetixFormChangedResponse;
import com.telbetix.updater.TelbetixUpdater;
import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.she.SpreadSheet;
import it.zenviro.setup.SetupField;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.util.TelbetixID;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

/**
 * Loads a spreadsheet: the table of its FUN. Its rows, edited as forms, are submitted together to
 * the update service (UpdSvc): one *UPDATE FUN whose request holds a Request per changed (or
 * deleted) form, numbered by OpIndex from 1. *EXIT is sent when the spreadsheet is destroyed.
 */
public class SpreadSheetDAOTelbetix extends TelbetixTableDAO<SpreadSheet> implements SpreadSheetDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private Instance<TelbetixUpdater> telbetixUpdater;

	@Inject
	private Instance<FunUtilityDAO> funUtilityDAO;

	@Override
	public SpreadSheet buildComponent(String fun) {
		SpreadSheet s = new SpreadSheet();
		s.setKey(TelbetixID.nextUUID());
		s.setFun(fun);
		return s;
	}

	@Override
	protected SpreadSheet reload(SpreadSheet she, String fun, Webup webup) {
		if (fun != null && !fun.trim().isEmpty()) {
			TelbetixTable table = loadTelbetixTable(fun);
			UITelbetixTable data = new UITelbetixTable(table);
			data.setComponent(she);
			she.setData(data);
			she.setDebugInfo(table.getDebugInfo());
			applySetup(she, table.getSetup());
			ComponentDAO.applyUIPopup(she, table.getUIPopup());
			executeAndLogAssignments(she, she, table.getVariables());
			sendMessages(she, table.getMessages());
			she.setActions(table.getActions());
		}
		return she;
	}

	/**
	 * The answer to the forms sent (none when no form changed or there is no update service); when it
	 * asks for an update, the values of the sent forms it does not refuse become their old values.
	 */
	@Override
	public MultiInputPanelResponse submit(List<TelbetixForm> listForm, SpreadSheet she) {
		MultiInputPanelResponse result = new MultiInputPanelResponse();
		// Without an update service or a list, nothing is sent and the response is empty.
		if (!she.hasUpdateService() || listForm == null) {
			return result;
		}
		List<InputPanelRequest> requests = new ArrayList<>();
		List<TelbetixForm> sent = new ArrayList<>();
		for (TelbetixForm f : listForm) {
			TelbetixFormChangedResponse changed = TelbetixUpdater.telbetixFormChanged(f, funUtilityDAO.get());
			// A form in delete mode is sent even when unchanged.
			if (changed.isChanged() || f.isInDeleteMode()) {
				// OpIndex counts sent requests from 1, not positions in listForm. With forms A, B,
				// C and only A and C changed, C is OpIndex 2. sent keeps the same order, so
				// sent.get(OpIndex - 1) finds the form.
				requests.add(TelbetixUpdater.getRequest(changed, requests.size() + 1));
				sent.add(f);
			}
		}
		if (requests.isEmpty()) {
			return result;
		}
		String fun = telbetixUpdater.get().getFun(null, she, TelbetixUpdater.getXmlFromList(requests),
				Operation.UPDATE.getType(), null);
		InputPanelResponse resp = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);
		if (resp != null) {
			executeAndLogAssignments(she, she, resp.getVariables());
			sendMessages(she, resp.getMessages());
			// a field message of the answer names by Row the request (OpIndex) it refuses: that row's
			// field shows it and the row keeps its changes; the other rows sent take theirs as saved
			List<TelbetixForm> refused = new ArrayList<>();
			// Messages of every sent form are cleared first, so only this answer's refusals show.
			sent.forEach(f -> f.getInputFieldList().forEach(x -> x.setMessage(null)));
			for (InputField a : resp.getFields() == null ? new ArrayList<InputField>() : resp.getFields()) {
				// A Row that is null or outside 1..sent.size, a null message, or a field the form
				// lacks is ignored.
				TelbetixForm f = a.getRow() != null && a.getRow() > 0 && a.getRow() <= sent.size() ? sent.get(a.getRow() - 1) : null;
				if (f != null && a.getMessage() != null && f.getInputFieldByName(a.getName()) != null) {
					f.getInputFieldByName(a.getName()).setMessage(a.getMessage());
					refused.add(f);
				}
			}
			// A null answer leaves every form unchanged and adds no response.
			sent.stream().filter(f -> !refused.contains(f)).forEach(f -> TelbetixUpdater.updateFieldValue(resp, f));
			result.getResponses().add(resp);
		}
		return result;
	}

	@Override
	public void exit(SpreadSheet she) {
		if (!she.hasUpdateService()) {
			return;
		}
		InputPanelResponse resp = telbetixUpdater.get().exit(she);
		if (resp != null) {
			executeAndLogAssignments(she, she, resp.getVariables());
			sendMessages(she, resp.getMessages());
		}
	}

	/**
	 * Runs when a spreadsheet is destroyed; *EXIT is sent only if it has an update service.
	 */
	public void onComponentDestroyed(@Observes @ComponentDestroyed SpreadSheet she) {
		exit(she);
	}

	@Override
	public void initComboValuesFromData(SetupField sf, SpreadSheet comp) {
		SetupWizardUtils.initComboValuesFromTelbetixTable(comp.getData(), sf);
	}
}
