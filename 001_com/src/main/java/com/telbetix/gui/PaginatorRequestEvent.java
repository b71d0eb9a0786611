package com.telbetix.gui;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.transformer.table.TelbetixTable;

/**
 * The type parameter T is never used by any member; comp is typed as BasicTelbetixUIComponent, so
 * callers get no narrower type back.
 */
public class PaginatorRequestEvent<T extends BasicTelbetixUIComponent> {

	private TelbetixTable table;
	private String fun;
	private BasicTelbetixUIComponent comp;
	
	public BasicTelbetixUIComponent getComp() {
		return comp;
	}

	public String getFun() {
		return fun;
	}

	public TelbetixTable getTable() {
		return table;
	}

	public void setComp(BasicTelbetixUIComponent comp) {
		this.comp = comp;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public void setTable(TelbetixTable table) {
		this.table = table;
	}	
}
