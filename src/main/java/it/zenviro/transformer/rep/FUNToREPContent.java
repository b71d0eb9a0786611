/*
 * Supplies FUNToDocument with a new, empty TelbetixREP through the newContent hook.
 */
package it.zenviro.transformer.rep;

import it.zenviro.transformer.FUNToDocument;

public class FUNToREPContent extends FUNToDocument<TelbetixREP> {

	@Override
	protected TelbetixREP newContent() {
		return new TelbetixREP();
	}
}
