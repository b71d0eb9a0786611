package it.zenviro.transformer.g53;

import it.zenviro.transformer.DocumentContent;

/**
 * A G53 (print) answer: the link of the produced report.
 */
public class TelbetixG53 extends DocumentContent {

	/**
	 * No state of its own; everything comes from DocumentContent.
	 */
	private static final long serialVersionUID = 1L;
}
