/*
 * Gives FUNToContent a fresh TelbetixEDT to fill from a script editor answer.
 */
package it.zenviro.transformer.edt;

import it.zenviro.transformer.FUNToContent;

public class FUNToEDT extends FUNToContent<TelbetixEDT> {

	@Override
	protected TelbetixEDT newContent() {
		return new TelbetixEDT();
	}
}
