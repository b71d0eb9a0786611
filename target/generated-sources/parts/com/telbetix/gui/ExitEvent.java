package com.telbetix.gui;

/**
 * Carries no data; firing it is the whole signal.
 */
public class ExitEvent {	
	public ExitEvent() {		
	}
}
