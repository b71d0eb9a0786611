/*
 * Gives FUNToContent a fresh FBKData to fill from a feedback answer.
 */
package it.zenviro.transformer.fbk;

import it.zenviro.transformer.FUNToContent;

public class FUNToFBK extends FUNToContent<FBKData> {

	@Override
	protected FBKData newContent() {
		return new FBKData();
	}
}
