/*
 * Form component that carries a TelbetixFormData and reports the form type and form view options.
 */
package it.zenviro.comp.frm;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.form.TelbetixFormData;

import java.util.List;

public class FormComponent extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	private TelbetixFormData data;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.FOR;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_FORM;
	}

	public TelbetixFormData getData() {
		return data;
	}

	/**
	 * Stored without checks; a null is accepted and getData then returns null.
	 */
	public void setData(TelbetixFormData data) {
		this.data = data;
	}
}
