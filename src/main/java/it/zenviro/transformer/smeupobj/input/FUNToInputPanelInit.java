package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

/**
 * *INIT: the empty record an insert starts from. The form takes the flags of the answer and the
 * values of the fields it returns.
 */
public class FUNToInputPanelInit extends FUNToInputPanel {

	@Override
	protected void apply(InputPanelResponse response, TelbetixForm form, InputDataContext context) {
		// Only the flags the answer declares overwrite the form's own.
		getSection().applyFlags(form);
		for (InputField f : response.getFields()) {
			InputField to = form.getInputFieldByName(f.getName());
			// Fields unknown to the form and null values are skipped; an empty value still
			// overwrites.
			if (to != null && f.getValue() != null) {
				to.setValue(f.getValue());
			}
		}
	}
}
