/*
 * Holds the name, icon and object of a child column. It offers plain getters and setters with no
 * logic, so unset fields stay null.
 */
package com.telbetix.ketchup.dto.table;

import java.io.Serializable;

public class KetchupChildrenColumnDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String icon;
	private KetchupObjectDTO obj;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public KetchupObjectDTO getObj() {
		return obj;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
