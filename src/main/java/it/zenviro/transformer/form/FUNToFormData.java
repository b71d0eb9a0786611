/*
 * Gives FUNToContent a fresh TelbetixFormData to fill from a form component answer.
 */
package it.zenviro.transformer.form;

import it.zenviro.transformer.FUNToContent;

public class FUNToFormData extends FUNToContent<TelbetixFormData> {

	@Override
	protected TelbetixFormData newContent() {
		return new TelbetixFormData();
	}
}
