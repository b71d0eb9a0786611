/*
 * Carries a component and a new fun string as a plain mutable holder; both fields stay null until
 * their setters are called.
 */
package it.zenviro.comp.gui;

import it.zenviro.comp.BasicTelbetixUIComponent;

public class ChangedFunEvent {
	private BasicTelbetixUIComponent comp;
	private String newfun;
	
	public String getNewfun() {
		return newfun;
	}
	public void setNewfun(String newfun) {
		this.newfun = newfun;
	}
	
	public BasicTelbetixUIComponent getComp() {
		return comp;
	}
	public void setComp(BasicTelbetixUIComponent comp) {
		this.comp = comp;
	}
	
}
