/*
 * Gives FUNToDocument a fresh TelbetixHtmImpl to fill from an HTML or text answer.
 */
package it.zenviro.transformer.htm;

import it.zenviro.transformer.FUNToDocument;

public class FUNToHtmContent extends FUNToDocument<TelbetixHtmImpl> {

	@Override
	protected TelbetixHtmImpl newContent() {
		return new TelbetixHtmImpl();
	}
}
