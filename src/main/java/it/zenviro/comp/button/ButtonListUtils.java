package it.zenviro.comp.button;

/**
 * Layout helpers of button lists.
 */
public final class ButtonListUtils {

	private ButtonListUtils() {
	}

	/**
	 * The columns the buttons are laid on: the Columns attribute when set; otherwise all buttons
	 * on one row for a horizontal list, one per row for a vertical list, a collapsed list or a
	 * mobile device.
	 */
	public static int getColumns(ButtonList btnList, boolean mobile) {
		Integer c = btnList.getColumnsAttr();
		// Zero counts as unset; on a mobile device one column always wins over the attribute.
		if (c != null && c > 0) {
			return mobile ? 1 : c;
		}
		if (mobile || btnList.isCollapsed() || !btnList.isHorizontal()) {
			return 1;
		}
		// At least one column even when the list has no buttons.
		return Math.max(1, btnList.getButtons().size());
	}
}
