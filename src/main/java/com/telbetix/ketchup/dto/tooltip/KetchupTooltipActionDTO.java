package com.telbetix.ketchup.dto.tooltip;

import java.io.Serializable;

/**
 * An action of a tooltip: icon, text and what it runs (a FUN or a URL).
 */
public class KetchupTooltipActionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String icon;
	private String text;
	/**
	 * Both exec and url may be set; isValidForInsertInActionsList asks only that one of them is.
	 */
	private String exec;
	private String url;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * An action is worth listing only when it runs something: a FUN or a URL.
	 */
	public boolean isValidForInsertInActionsList() {
		// Blank counts as missing: exec "  " with url null gives false, exec "F(...)" gives true.
		return (exec != null && !exec.trim().isEmpty()) || (url != null && !url.trim().isEmpty());
	}

}
