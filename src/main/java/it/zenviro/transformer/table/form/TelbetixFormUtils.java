package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.util.List;
import java.util.Map;

/**
 * Puts the answers of an update service into a form.
 */
public final class TelbetixFormUtils {

	private TelbetixFormUtils() {
	}

	/**
	 * After a check: every field of the form takes the message the answer gives for it (none when
	 * the answer does not name it); when the answer asks for an update, also its value.
	 */
	public static void completeForm(InputPanelResponse response, TelbetixForm form, InputDataContext context) {
		if (null == response || null == form) {
			return;
		}
		// The fields and the update flags come from the nested update answer when there is one,
		// else from the answer itself.
		InputPanelResponse r = null != response.getUpdateResponse() ? response.getUpdateResponse() : response;
		List<InputField> fields = r.getFields();
		// Any of the four flags, on either answer, lets values be copied; messages are copied in
		// every case.
		boolean update = response.isUpdate() || response.isRefreshUpdate() || r.isUpdate() || r.isRefreshUpdate();
		for (InputField formField : form.getInputFieldList()) {
			// With no field list every form field gets a null message. The first answer field with
			// the same name wins, and answer fields without a name never match.
			InputField f = null == fields ? null
					: fields.stream().filter(x -> null != x.getName() && x.getName().equals(formField.getName())).findFirst().orElse(null);
			// Setting null clears a message left over from an earlier check when this answer does
			// not name the field.
			formField.setMessage(null == f ? null : f.getMessage());
			// A null value in the answer never clears the value already in the form.
			if (null != f && update && null != f.getValue()) {
				formField.setValue(f.getValue());
			}
		}
	}

	/**
	 * After a setup: the fields of the form take the attributes the setup gives them (those it
	 * leaves empty keep theirs); with onlySetupFields the fields the setup does not name are hidden.
	 */
	public static void completeForm(TelbetixForm form, InputPanelSetupResponse setup, boolean onlySetupFields) {
		if (null == form || null == setup) {
			return;
		}
		Map<String, InputField> fields = setup.getFields();
		for (InputField formField : form.getInputFieldList()) {
			InputField f = fields.get(formField.getName());
			if (null == f) {
				if (onlySetupFields) {
					// "H" hides the field. Without onlySetupFields, fields the setup does not name
					// keep their IO as it is.
					formField.setIO("H");
				}
				continue;
			}
			if (null != f.getIO()) {
				formField.setIO(f.getIO());
			}
			if (null != f.getGraphComp()) {
				formField.setGraphComp(f.getGraphComp());
			}
			if (null != f.getExtension()) {
				formField.setExtension(f.getExtension());
			}
			if (null != f.getComboFun()) {
				formField.setComboFun(f.getComboFun());
			}
			// An empty combo list counts as unset, as null does for the other attributes.
			if (null != f.getComboValues() && !f.getComboValues().isEmpty()) {
				formField.setComboValues(f.getComboValues());
			}
			if (null != f.getObb()) {
				formField.setObb(f.getObb());
			}
			if (null != f.getCtl()) {
				formField.setCtl(f.getCtl());
			}
			if (null != f.getUseAs()) {
				formField.setUseAs(f.getUseAs());
			}
			if (null != f.getDynamicSearch()) {
				formField.setDynamicSearch(f.getDynamicSearch());
			}
			if (null != f.getPfk()) {
				formField.setPfk(f.getPfk());
			}
			if (null != f.getTfk()) {
				formField.setTfk(f.getTfk());
			}
			if (null != f.getAutoEnter()) {
				formField.setAutoEnter(f.getAutoEnter());
			}
			if (null != f.getLabelStyle()) {
				formField.setLabelStyle(f.getLabelStyle());
			}
			if (null != f.getFieldStyle()) {
				formField.setFieldStyle(f.getFieldStyle());
			}
		}
	}
}
