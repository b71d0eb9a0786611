/*
 * A Velocity context that keeps all its values in an inner VelocityContext. The AbstractContext
 * hooks (get, put, containsKey, keys, remove) delegate straight to it. Instances come only from
 * the three factories. The table factory presets "table" and "escapeTool", the fields factory
 * presets "request" and "telbetixEscapeTool", and the basic factory starts empty. Callers then add
 * their own keys with put.
 */
package com.telbetix.util;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.AbstractContext;
import org.apache.velocity.tools.generic.EscapeTool;

public class TelbetixVelocityContext extends AbstractContext
{
	public static final String TABLE = "table";
	public static final String FIELDS = "request";
	public static final String ELEMENT = "element";
	/**
	 * This inner context is the only storage, and each hook below reads or changes it.
	 */
	private final VelocityContext myContext = new VelocityContext();

	private TelbetixVelocityContext(TelbetixTable table)
	{
		initContext(table);
	}

	private TelbetixVelocityContext(InputPanelRequest request)
	{
		initContext(request);
	}

	/**
	 * The basic factory uses this constructor, so such a context has no preset keys or escape
	 * tools.
	 */
	private TelbetixVelocityContext()
	{

	}

	/**
	 * The context exposes the table as "table" along with a generic EscapeTool as "escapeTool".
	 */
	public static TelbetixVelocityContext createTelbetixTableVelocityContext(TelbetixTable table)
	{
		return new TelbetixVelocityContext(table);
	}

	/**
	 * Exposes the request as "request" and a TelbetixEscapeTool as "telbetixEscapeTool"; templates must
	 * use the names matching their factory.
	 */
	public static TelbetixVelocityContext createTelbetixFieldsVelocityContext(InputPanelRequest fields)
	{
		return new TelbetixVelocityContext(fields);
	}

	public static TelbetixVelocityContext createBasicVelocityContext()
	{
		return new TelbetixVelocityContext();
	}

	private void initContext(TelbetixTable table)
	{
		myContext.put(TABLE, table);
		myContext.put("escapeTool", new EscapeTool());
	}

	private void initContext(InputPanelRequest request)
	{
		myContext.put(FIELDS, request);
		myContext.put("telbetixEscapeTool", new TelbetixEscapeTool());
	}

	public Object internalGet(String string)
	{
		return myContext.get(string);
	}

	public Object internalPut(String string, Object o)
	{
		return myContext.put(string, o);
	}

	public boolean internalContainsKey(Object o)
	{
		return myContext.containsKey(o);
	}

	public Object[] internalGetKeys()
	{
		return myContext.getKeys();
	}

	public Object internalRemove(Object o)
	{
		// Removal goes to the inner context's own internalRemove hook.
		return myContext.internalRemove(o);
	}
}
