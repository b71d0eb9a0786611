package it.zenviro.transformer.lay;

/**
 * Layout attributes of a scheda (its "Lay" setup) read by the dialog that shows it.
 */
public enum ExdLay {
	/**
	 * Each constant carries the attribute name as it is spelled in the setup.
	 */
	HEIGHT("Height"), WIDTH("Width"), POSITION("Position"), SHOW_BTNS("ShowBtns");

	private final String attrName;

	ExdLay(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrName() {
		return attrName;
	}
}
