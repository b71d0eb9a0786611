package com.telbetix.comp.updatematrix.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.Serializable;

/**
 * DAO contract for update matrices (EXU): the input panel operations (*INIT, *CHECK, *UPDATE,
 * *EXIT) applied to the row forms of a matrix.
 */
public interface UpdateMatrixDAO extends Serializable, ComponentDAO<UpdateMatrix> {

	/**
	 * Each operation takes the whole matrix, except check, which takes one field, and submit,
	 * which takes one row form with its object.
	 */
	void callInit(UpdateMatrix matrix);

	InputPanelResponse check(UpdateMatrix matrix, InputField inputField);

	void decodeFields(UpdateMatrix matrix);

	void exit(UpdateMatrix matrix);

	InputPanelResponse submit(TelbetixForm form, UpdateMatrix matrix, TelbetixObject so);
}
