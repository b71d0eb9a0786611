/*
 * Turns an OPN component's function into client-side open actions fired as CDI events: a file
 * object fires a download event, any other object an open-URL event typed by parameter or URL
 * prefix.
 */
package com.telbetix.comp.opn.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.OpenURLEvent;
import com.telbetix.event.OpenURLEvent.OpenType;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.opn.OPN;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@Dependent @Default
public class OPNDAOTelbetix extends AbstractComponentDAO<OPN> implements OPNDAO {

	private static final long serialVersionUID = 1L;
	
	@Inject @CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;
	

	@Inject
	private Event<OpenURLEvent> openEvent;
	
	@Inject
	private Event<FileDownloaderEvent> fileEvent;
	
	/**
	 * Prefixes are checked in order and only when a URL is set; e.g. a URL starting with mailto
	 * gets MAIL, any URL beginning with tel gets TEL, and one with no listed prefix gets LINK.
	 */
	private static void checkURL(OpenURLEvent event)
	{
		
		if (event.getUrl()!=null)
		{
			if (event.getUrl().startsWith("tel"))
				event.setType(OpenType.TEL);
			else if (event.getUrl().startsWith("mailto"))
				event.setType(OpenType.MAIL);
			else if (event.getUrl().startsWith("synch:"))
				event.setType(OpenType.SYNCH);
			else 
				event.setType(OpenType.LINK);
		}
	}
	
	
	/**
	 * A POS parameter makes a map event carrying the object's code as a parameter instead of a
	 * URL; any other object's code becomes the URL and is classified by prefix.
	 */
	private static void configURLEvent(OpenURLEvent event, TelbetixObject obj)
	{
		if ("POS".equals(obj.getParametro()))
		{
			event.setType(OpenType.MAP);
			event.getParams().add(obj.getCodice());
		}
		else
		{
			event.setUrl(obj.getCodice());
			checkURL(event);
		}
			
	}

	@Override
	public OPN buildComponent(String f) {
		OPN opn = new OPN();
		opn.setFun(f);
		return opn;
	}
	
	
	
	private Event<OpenURLEvent> getOpenEvent() {
		return openEvent;
	}
	
	private OPN loadOPNContent(OPN opn, String funToLaunch)
	{
		FUNParser parser = new FUNParser();
		FUN f = parser.parse(funToLaunch);
		// Only the first object parsed from the function is used; when it is null no event fires,
		// and the component is returned unchanged either way.
		TelbetixObject obj =f.getTelbetixObjs(0);
		if (obj!=null)
		{
			if (obj.isFile())
			{
				FileDownloaderEvent fde = new FileDownloaderEvent();
				fde.setFileName(obj.getCodice());
				fde.setTelbetixClass(obj.getTelbetixClass().getCanonicalForm());
				fileEvent.fire(fde);
			}
			else
			{
				OpenURLEvent event = new OpenURLEvent();
				configURLEvent(event, obj);
				getOpenEvent().fire(event);
			}
				
			
		}
		return opn;
	}
	
	@Override
	protected OPN reload(OPN component, String funToLaunch, Webup w) {
		return loadOPNContent(component, funToLaunch);
	}

	

}
