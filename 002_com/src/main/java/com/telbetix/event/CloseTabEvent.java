/*
 * Carries a FUN together with a reference to a UI component as a mutable holder; both fields stay
 * null until their setters are called.
 */
package com.telbetix.event;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.TelbetixUIComponent;

public class CloseTabEvent {

	private FUN fun;
	private TelbetixUIComponent compRef;

	public FUN getFun() {
		return fun;
	}

	public void setFun(FUN fun) {
		this.fun = fun;
	}

	public TelbetixUIComponent getCompRef() {
		return compRef;
	}

	public void setCompRef(TelbetixUIComponent compRef) {
		this.compRef = compRef;
	}
	

}
