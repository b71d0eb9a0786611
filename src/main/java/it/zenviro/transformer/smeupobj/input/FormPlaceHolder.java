package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.table.form.TelbetixForm;

/**
 * A form bound to no data: a shell of fields ({@link InputFieldPlaceHolder}) an answer is read into
 * before its values and settings are copied to the real forms.
 */
public class FormPlaceHolder extends TelbetixForm {

	/**
	 * Fixed id, so a serialized form stays readable while the class shape does not change.
	 */
	private static final long serialVersionUID = 1L;
}
