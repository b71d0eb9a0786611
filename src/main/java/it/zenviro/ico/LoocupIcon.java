package it.zenviro.ico;

/**
 * Anchor of the icon resources: icons are looked up on the class path under /LOOCUP_ICO through this
 * class.
 */
public final class LoocupIcon {

	/**
	 * Never instantiated; only the class is used to locate the resources.
	 */
	private LoocupIcon() {
	}
}
