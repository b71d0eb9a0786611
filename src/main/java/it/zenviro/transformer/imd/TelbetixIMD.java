package it.zenviro.transformer.imd;

import it.zenviro.transformer.DocumentContent;

/**
 * An IMD answer: the link (or name) of the file to download.
 */
public class TelbetixIMD extends DocumentContent {

	/**
	 * No state of its own; everything comes from DocumentContent.
	 */
	private static final long serialVersionUID = 1L;
}
