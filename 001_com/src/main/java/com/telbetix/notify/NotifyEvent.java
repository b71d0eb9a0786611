/*
 * Serializable payload carrying a starting component, a second UI component and the function that
 * goes with them. All three are set through plain setters.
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
		// Only the starting component and the function are printed, not the webup component. The
		// function must be set before calling this, because toString is called on it directly.
		return "comp: " + startingComponent + " - fun: " + fun.toString();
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
