/*
 * Makes FUNToContent produce SVF answers by supplying a new, empty TelbetixSVF.
 */
package it.zenviro.transformer.svf;

import it.zenviro.transformer.FUNToContent;

public class FUNToSVFContent extends FUNToContent<TelbetixSVF> {

	@Override
	protected TelbetixSVF newContent() {
		return new TelbetixSVF();
	}
}
