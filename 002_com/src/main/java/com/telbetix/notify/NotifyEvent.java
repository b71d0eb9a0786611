/*
 * Serializable, mutable holder for a notification, carrying a starting component, a webup
 * component and a FUN value through plain setters, with nothing checked or required.
 */
package com.telbetix.notify;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;

public class NotifyEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	private TelbetixUIComponent startingComponent;
	private TelbetixUIComponent webupComponent;
	private FUN fun;

	@Override
	public String toString() {
		// Throws NullPointerException when fun is unset, because fun.toString() is called
		// directly; webupComponent is not printed.
		return "comp: "+startingComponent+" - fun: "+fun.toString();
	}

	public TelbetixUIComponent getStartingComponent() {
		return startingComponent;
	}

	public void setStartingComponent(TelbetixUIComponent startingComponent) {
		this.startingComponent = startingComponent;
	}

	public FUN getFun() {
		return fun;
	}

	public void setFun(FUN fun) {
		this.fun = fun;
	}

	public TelbetixUIComponent getWebupComponent() {
		return webupComponent;
	}

	public void setWebupComponent(TelbetixUIComponent webupComponent) {
		this.webupComponent = webupComponent;
	}
	
}
