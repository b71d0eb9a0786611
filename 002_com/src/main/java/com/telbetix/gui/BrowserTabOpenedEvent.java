/*
 * Holds the UI component, FUN and query parameters of a browser tab being opened, and builds the
 * tab's address from them.
 */
package com.telbetix.gui;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.TelbetixUIComponent;

public class BrowserTabOpenedEvent
{
	private TelbetixUIComponent telbetixUIComponent;
	private FUN fun;
	private String queryParams;

	public TelbetixUIComponent getTelbetixUIComponent()
	{
		return telbetixUIComponent;
	}

	public void setTelbetixUIComponent(final TelbetixUIComponent telbetixUIComponent)
	{
		this.telbetixUIComponent = telbetixUIComponent;
	}

	public FUN getFun()
	{
		return fun;
	}

	public void setFun(final FUN fun)
	{
		this.fun = fun;
	}

	public String getQueryParams()
	{
		return queryParams;
	}

	public void setQueryParams(final String queryParams)
	{
		this.queryParams = queryParams;
	}

	/**
	 * queryParams is appended right after the FUN text with no separator added, so it must carry
	 * its own leading '&'; a null field prints as null.
	 */
	public String getUrl()
	{
		return "webup.jsf?fun=" + fun + queryParams;
	}

}
