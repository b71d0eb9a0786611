/*
 * Extends the spreadsheet component contract with two methods. One submits a list of forms for a
 * sheet and returns a multi-input panel response; the other exits a sheet.
 */
package com.telbetix.comp.she.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.she.SpreadSheet;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.Serializable;
import java.util.List;

public interface SpreadSheetDAO extends Serializable, ComponentDAO<SpreadSheet> {

	public MultiInputPanelResponse submit(List<TelbetixForm> listForm, SpreadSheet she);

	public void exit(SpreadSheet she);

}
