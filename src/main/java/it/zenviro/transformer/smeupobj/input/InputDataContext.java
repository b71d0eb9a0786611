package it.zenviro.transformer.smeupobj.input;

import it.zenviro.comp.ComponentType;

/**
 * A component holding input fields (input panel, output panel, editable matrix, spreadsheet, FLD):
 * the context a form's answer is applied in.
 */
public interface InputDataContext {

	/**
	 * The type of the component holding the fields.
	 */
	ComponentType getComponentType();
}
