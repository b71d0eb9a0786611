/*
 * Declares the serializable data-access contract for form components.
 */
package com.telbetix.comp.form.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.frm.FormComponent;

import java.io.Serializable;

public interface FormComponentDAO extends Serializable, ComponentDAO<FormComponent> {
	
}
