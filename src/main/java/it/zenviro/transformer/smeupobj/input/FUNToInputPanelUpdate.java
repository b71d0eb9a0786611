package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormUtils;

/**
 * *UPDATE (and the other submit operations): each field of the form takes the message the answer
 * gives it and, when the answer asks for an update, its value.
 */
public class FUNToInputPanelUpdate extends FUNToInputPanel {

	@Override
	protected void apply(InputPanelResponse response, TelbetixForm form, InputDataContext context) {
		// Applied as for *CHECK; only *CHECK also fills in the update response.
		TelbetixFormUtils.completeForm(response, form, context);
	}
}
