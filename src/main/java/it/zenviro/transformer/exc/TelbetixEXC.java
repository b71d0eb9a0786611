package it.zenviro.transformer.exc;

import it.zenviro.transformer.TelbetixContent;

/**
 * An EXC answer: only its envelope is used.
 */
public class TelbetixEXC extends TelbetixContent {

	private static final long serialVersionUID = 1L;
}
