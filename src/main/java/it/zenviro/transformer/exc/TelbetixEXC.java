package it.zenviro.transformer.exc;

import it.zenviro.transformer.DocumentContent;

/**
 * An EXC answer: the link or the HTML document of its first data element (see FUNToDocument).
 */
public class TelbetixEXC extends DocumentContent {

	/**
	 * No state of its own; everything comes from DocumentContent.
	 */
	private static final long serialVersionUID = 1L;
}
