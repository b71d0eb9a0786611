package it.zenviro.transformer.exc;

import it.zenviro.transformer.FUNToContent;

public class FUNToEXCContent extends FUNToContent<TelbetixEXC> {

	@Override
	protected TelbetixEXC newContent() {
		return new TelbetixEXC();
	}
}
