package it.zenviro.transformer.table.form;

import it.zenviro.transformer.TelbetixContent;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of an update service to a form request: the fields it returns (values, messages),
 * whether the form must take them (update, refresh update), and for *SETUP the setup of the fields.
 */
public class InputPanelResponse extends TelbetixContent {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, and the setter keeps whatever list is given.
	 */
	private List<InputField> fields = new ArrayList<>();
	/**
	 * Carries a second answer of the same type. Null when the answer has no such part.
	 */
	private InputPanelResponse updateResponse;
	private InputPanelSetupResponse setupResponse;
	private String layoutDebug;
	private boolean update;
	/**
	 * Both flags are false unless the answer sets them, so by default the form does not take the
	 * fields.
	 */
	private boolean refreshUpdate;

	public List<InputField> getFields() {
		return fields;
	}

	public void setFields(List<InputField> fields) {
		this.fields = fields;
	}

	/** The part of a *CHECK answer that updates the form, or null. */
	public InputPanelResponse getUpdateResponse() {
		return updateResponse;
	}

	public void setUpdateResponse(InputPanelResponse updateResponse) {
		this.updateResponse = updateResponse;
	}

	public InputPanelSetupResponse getSetupResponse() {
		return setupResponse;
	}

	public void setSetupResponse(InputPanelSetupResponse setupResponse) {
		this.setupResponse = setupResponse;
	}

	/** The layout XML the answer carried, for the debug panel. */
	public String getLayoutDebug() {
		return layoutDebug;
	}

	public void setLayoutDebug(String layoutDebug) {
		this.layoutDebug = layoutDebug;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isRefreshUpdate() {
		return refreshUpdate;
	}

	public void setRefreshUpdate(boolean refreshUpdate) {
		this.refreshUpdate = refreshUpdate;
	}
}
