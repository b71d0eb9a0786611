/*
 * Loads Rds content through the service gateway and keeps a running log of each FUN sent in the
 * component's tmp content. reload parses the FUN, adds the session parameters and stores the
 * returned data. onEnter sends a fixed sendKey FUN with both session and field parameters. Both
 * append to tmp content rather than replacing it.
 */
package com.telbetix.comp.rds.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.rds.Rds;
import it.zenviro.transformer.rds.TelbetixRds;
import it.zenviro.transformer.smeupobj.TelbetixObject;

public class RdsDAOTelbetix extends AbstractComponentDAO<Rds> implements RdsDAO
{
	private static final long serialVersionUID = 1L;

	@Override
	public Rds buildComponent(final String f)
	{
		final Rds e = new Rds();
		e.setFun(f);
		return e;
	}

	private Rds loadRdsContent(Rds rds, final String funToLaunch) throws Exception
	{
		// An empty FUN returns the component unchanged and does not mark the first access as done.
		if (funToLaunch.equals(""))
		{
			return rds;
		}

		final FUN fun = new FUNParser().parse(funToLaunch);

		// load RDS
		if (!rds.isFirstAccessDone())
		{
			// Until the first access is done, object slot 1 is set to an object built from "", ""
			// and "N". A successful load sets the flag, so later loads keep the parsed object.
			fun.setTelbetixObjs(1, new TelbetixObject("", "", "N"));
		}

		// ADD PARAMETER TO FUN
		fun.setParametro(fun.getParametro().trim() + " " + rds.getCurrentSessionParamsForFUN());

		// call the service gateway to get data
		final TelbetixRds telbetixRds = getTelbetixServiceGateway().get(TelbetixRds.class, fun);
		
		// The literal marker strings are skipped, so the previous session id and sd are kept when
		// the gateway sends them back.
		if(!telbetixRds.getCurrentId().equals("currentId_not_Set"))
		{
			
			rds.getCurrentSessionInfo().setCurrentId(telbetixRds.getCurrentId());
			
		}
		if(!telbetixRds.getSd().equals("sd_not_Set"))
		{
			rds.setSd(telbetixRds.getSd());
			
		}

		rds.setTmpContent(rds.getTmpContent() + currentContentData(rds, fun, telbetixRds));
		rds.setXmlMapContent(telbetixRds.getData());
		rds.setFirstAccessDone(true);
		return rds;
	}

	@Override
	public Rds reload(Rds component, String funToLaunch, Webup webup)
	{
		try
		{
			return loadRdsContent(component, funToLaunch);
		}
		catch (Exception ex)
		{
			// Checked exceptions from loading are wrapped so that reload fits its unchecked
			// signature.
			throw new RuntimeException(ex);
		}
	}

	private String currentContentData(Rds rds, FUN fun, TelbetixRds telbetixRds) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		sb.append("FUN: [").append(fun.toString()).append("]");

		return sb.toString();
	}

	@Override
	public void onEnter(Rds rds) throws Exception
	{
		String funToLaunch = "F(RDS;RD_00_02;sendKey) P(key(KF00))";

		final FUN fun = new FUNParser().parse(funToLaunch);

		fun.setParametro(fun.getParametro().trim() + " " + rds.getCurrentSessionParamsForFUN());
		fun.setParametro(fun.getParametro().trim() + " " + rds.getFieldsParamsForFUN());

		// call the service gateway to get data
		final TelbetixRds telbetixRds = getTelbetixServiceGateway().get(TelbetixRds.class, fun);
		rds.setTmpContent(rds.getTmpContent() + currentContentData(rds, fun, telbetixRds));
		rds.setXmlMapContent(telbetixRds.getData());

	}

}
