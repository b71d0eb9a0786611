/*
 * Meets TelbetixHtm entirely with the members inherited from DocumentContent and adds none of its
 * own.
 */
package it.zenviro.transformer.htm;

import it.zenviro.transformer.DocumentContent;

public class TelbetixHtmImpl extends DocumentContent implements TelbetixHtm {

	private static final long serialVersionUID = 1L;
}
