package it.zenviro.transformer.svf;

import it.zenviro.transformer.TelbetixContent;

/**
 * An SVF answer: its setup.
 */
public class TelbetixSVF extends TelbetixContent {

	/**
	 * Holds no state of its own beyond TelbetixContent.
	 */
	private static final long serialVersionUID = 1L;
}
