/*
 * Gives FUNToDocument a fresh TelbetixG53 to fill from a print answer.
 */
package it.zenviro.transformer.g53;

import it.zenviro.transformer.FUNToDocument;

public class FUNToG53Content extends FUNToDocument<TelbetixG53> {

	@Override
	protected TelbetixG53 newContent() {
		return new TelbetixG53();
	}
}
