package it.zenviro.transformer.form;

import it.zenviro.transformer.TelbetixContent;

/**
 * A form component answer: only its envelope is used.
 */
public class TelbetixFormData extends TelbetixContent {

	/**
	 * No state of its own; only the inherited envelope is serialized.
	 */
	private static final long serialVersionUID = 1L;
}
