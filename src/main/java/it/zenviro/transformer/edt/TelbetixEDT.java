package it.zenviro.transformer.edt;

import it.zenviro.transformer.TelbetixContent;

/**
 * A script editor answer: only its envelope is used.
 */
public class TelbetixEDT extends TelbetixContent {

	/**
	 * No state of its own; only the inherited envelope is serialized.
	 */
	private static final long serialVersionUID = 1L;
}
