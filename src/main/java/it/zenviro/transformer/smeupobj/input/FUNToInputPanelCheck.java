package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * *CHECK: the answer's fields (messages, values) are also given as its update response; the form
 * takes them as after an update.
 */
public class FUNToInputPanelCheck extends FUNToInputPanel {

	@Override
	protected void completed(InputPanelResponse content, Map<String, String> service) {
		// Runs first, so the fields and flags are set on content before being copied.
		super.completed(content, service);
		InputPanelResponse update = new InputPanelResponse();
		// A new list holding the same field objects, so a change to a field shows in both
		// responses.
		update.setFields(new ArrayList<>(content.getFields()));
		update.setUpdate(content.isUpdate());
		update.setRefreshUpdate(content.isRefreshUpdate());
		content.setUpdateResponse(update);
	}

	@Override
	protected void apply(InputPanelResponse response, TelbetixForm form, InputDataContext context) {
		TelbetixFormUtils.completeForm(response, form, context);
	}
}
