package com.telbetix.gui;

/**
 * Logout event carrying the module and function; both stay null until set.
 */
public class LogoutEvent {
    private String module;
    private String sFunction;

    public String getsFunction() {
	return sFunction;
    }

    public void setsFunction(String sFunction) {
	this.sFunction = sFunction;
    }

    public String getModule() {
	return module;
    }

    public void setModule(String module) {
	this.module = module;
    }
}
