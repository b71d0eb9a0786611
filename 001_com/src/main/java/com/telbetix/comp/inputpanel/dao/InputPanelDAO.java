/*
 * Declares the serializable data-access contract for input panel components, adding to the generic
 * component DAO operations that validate or submit a panel and return a response, and void
 * operations that act on the panel in place.
 */
package com.telbetix.comp.inputpanel.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.inputpanel.MultipleConfiguratorField;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.InputPanelResponse;

import java.io.Serializable;

public interface InputPanelDAO extends Serializable, ComponentDAO<InputPanel> {

	InputPanelResponse check(InputPanel optionsAsInputPnl, InputField inpult);

	void exit(InputPanel inputPanel);

	void insertMode(InputPanel inputPanel);

	void callInit(InputPanel inputPanel);

	InputPanelResponse submit(InputPanel inputPanel, TelbetixObject fkey);

	void decodeFields(InputPanel inputPanel);

	void onMultipleConfigure(MultipleConfiguratorField multipleConfigurator);
	

}
