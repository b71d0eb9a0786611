package com.telbetix.ketchup.dto.setup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class KetchupSetupDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Map<String, Map<String, String>>> setup;

	public Map<String, Map<String, Map<String, String>>> getSetup() {
		return setup;
	}

	public void setSetup(Map<String, Map<String, Map<String, String>>> setup) {
		this.setup = setup;
	}

	/**
	 * Builds the three-level map on demand (setup key, then setup name, then attribute name), so
	 * callers never need to create the nested maps first.
	 */
	public void addAttribute(String setupKey, String setupName, String attrName, String attrValue) {

		if (getSetup() == null) {
			setSetup(new HashMap());
		}

		Map<String, Map<String, String>> setupByComp = setup.get(setupKey);

		if (setupByComp == null) {
			setupByComp = new HashMap();
			setup.put(setupKey, setupByComp);
		}

		// A null setup name is stored under the empty string, so unnamed attributes for one key
		// all share a single inner map.
		if (setupName == null) {
			setupName = "";
		}

		Map<String, String> setupByName = setupByComp.get(setupName);

		if (setupByName == null) {
			setupByName = new HashMap();
			setupByComp.put(setupName, setupByName);
		}

		// A repeated attribute name overwrites the previous value.
		setupByName.put(attrName, attrValue);

	}
}
