/*
 * Loads form components: reload fetches form data for the FUN from the service gateway, stores it
 * on the component and forwards its messages.
 */
package com.telbetix.comp.form.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.frm.FormComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.form.TelbetixFormData;

public class FormComponentDAOTelbetix extends AbstractComponentDAO<FormComponent> implements FormComponentDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public FormComponent buildComponent(String f) {
		FormComponent fc = new FormComponent();
		fc.setFun(f);
		return fc;
	}

	@Override
	protected FormComponent reload(FormComponent component, String funToLaunch, Webup webup) {
		TelbetixFormData data = loadTelbetixFormData(funToLaunch);
		component.setData(data);	
		// Data may be null, so null messages are passed rather than reading them from it.
		sendMessages(component, data == null ? null : data.getMessages());
		return component;
	}


	public TelbetixFormData loadTelbetixFormData(String fun)
	{
		return getTelbetixServiceGateway().get(TelbetixFormData.class, fun);
	}

}
