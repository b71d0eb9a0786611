package com.telbetix.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the UI to open an address: a web link, a phone number, a mail, a synchronisation FUN, or a map
 * at the positions given in the params.
 */
public class OpenURLEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum OpenType {
		TEL, MAIL, SYNCH, LINK, MAP
	}

	private String url;
	/**
	 * A LINK unless set otherwise.
	 */
	private OpenType type = OpenType.LINK;
	/**
	 * The list is never null and has no setter: callers add to the list that getParams returns.
	 */
	private final List<String> params = new ArrayList<>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public OpenType getType() {
		return type;
	}

	public void setType(OpenType type) {
		this.type = type;
	}

	/** The live list of parameters (e.g. the positions of a MAP). */
	public List<String> getParams() {
		return params;
	}
}
