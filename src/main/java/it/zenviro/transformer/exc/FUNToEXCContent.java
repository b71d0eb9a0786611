/*
 * Gives FUNToDocument a fresh TelbetixEXC to fill from an EXC answer.
 */
package it.zenviro.transformer.exc;

import it.zenviro.transformer.FUNToDocument;

public class FUNToEXCContent extends FUNToDocument<TelbetixEXC> {

	@Override
	protected TelbetixEXC newContent() {
		return new TelbetixEXC();
	}
}
