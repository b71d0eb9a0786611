/*
 * Pairs a FUN.VirtualFUN kind with a parameter map that describes one device event.
 */
package com.telbetix.gui;

import com.telbetix.telbetix.connector.fun.FUN;

import java.util.HashMap;

public class DeviceEvent
{

	private FUN.VirtualFUN kind = FUN.VirtualFUN.BEEP;

	/**
	 * The constructor, getter and setter all pass this map by reference, without copying it.
	 */
	private HashMap par;

	public DeviceEvent(FUN.VirtualFUN kind, HashMap par)
	{
		this.kind = kind;
		this.par = par;
	}

	public FUN.VirtualFUN getKind()
	{
		return kind;
	}

	public void setKind(FUN.VirtualFUN kind)
	{
		this.kind = kind;
	}

	public HashMap getPar()
	{
		return par;
	}

	public void setPar(HashMap par)
	{
		this.par = par;
	}
}
