package it.zenviro.transformer.rep;

import it.zenviro.transformer.DocumentContent;

/**
 * A report answer: the report document or its link.
 */
public class TelbetixREP extends DocumentContent {

	/**
	 * Adds no fields of its own to DocumentContent.
	 */
	private static final long serialVersionUID = 1L;
}
