package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.Map;

/**
 * *SETUP: how the fields are edited (IO, component, values FUN, mandatory, checks...), the form
 * flags and the commands. The answer's fields are also given as its setup response.
 */
public class FUNToInputPanelSetup extends FUNToInputPanel {

	@Override
	protected void completed(InputPanelResponse content, Map<String, String> service) {
		super.completed(content, service);
		// The setup response holds the same field objects as the section that was just read.
		content.setSetupResponse(getSection().toSetupResponse());
	}

	@Override
	protected void apply(InputPanelResponse response, TelbetixForm form, InputDataContext context) {
		// The flags, fields and commands come from the section read, not from the response.
		XMLToInputPanelSetup.apply(getSection(), form);
	}
}
