/*
 * A message component holding a title, a message text and a popup, whose sizes come from setup
 * attributes as CSS pixel values.
 */
package it.zenviro.comp.mss;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupFieldType;

public class Mss extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_SIZE = "14px";
	private String msgTitle;
	private String message;
	private UIPopup popup;

	/**
	 * Parses the attribute as a whole number and adds "px", so "18" gives "18px"; "18px", "12.5"
	 * or text fail to parse and fall back to 14px.
	 */
	public String getTitleSize() {
		if (this.existsAndNotEmptyAttr(SetupFieldType.MSS_TITLE_SIZE)) {
			try {
				int titleSize = Integer.parseInt(this.getResolvedAttrValue(SetupFieldType.MSS_TITLE_SIZE));
				return titleSize + "px";
			} catch (NumberFormatException e) {
				// if it is not number return default size
				e.printStackTrace();
				return DEFAULT_SIZE;
			}
		}
		return DEFAULT_SIZE;
	}

	/**
	 * Same rule as the title size, sharing the 14px default when absent or not a whole number.
	 */
	public String getMsgSize() {
		if (this.existsAndNotEmptyAttr(SetupFieldType.MSS_MSG_SIZE)) {
			try {
				int titleSize = Integer.parseInt(this.getResolvedAttrValue(SetupFieldType.MSS_MSG_SIZE));
				return titleSize + "px";
			} catch (NumberFormatException e) {
				// if it is not number return default size
				e.printStackTrace();
				return DEFAULT_SIZE;
			}
		}
		return DEFAULT_SIZE;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public UIPopup getPopup() {
		return popup;
	}

	public void setPopup(UIPopup popup) {
		this.popup = popup;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.MSS;
	}
}
