/*
 * Gives FUNToDocument a fresh TelbetixIMD to fill from an IMD answer.
 */
package it.zenviro.transformer.imd;

import it.zenviro.transformer.FUNToDocument;

public class FUNToIMDContent extends FUNToDocument<TelbetixIMD> {

	@Override
	protected TelbetixIMD newContent() {
		return new TelbetixIMD();
	}
}
