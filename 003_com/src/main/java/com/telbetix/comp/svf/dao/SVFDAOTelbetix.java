/*
 * Builds SVF components with a fresh UUID key. On reload, they are filled by transforming the FUN
 * over a connection obtained for it. Once content, debug info and setup are set, an SVFEvent
 * carrying the component is fired to CDI observers.
 */
package com.telbetix.comp.svf.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.event.SVFEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.svf.SVF;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.svf.FUNToSVFContent;
import it.zenviro.transformer.svf.TelbetixSVF;
import it.zenviro.util.TelbetixID;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class SVFDAOTelbetix extends AbstractComponentDAO<SVF> implements SVFDAO {
	private static final long serialVersionUID = 1L;
	@Inject
	private Event<SVFEvent> svfEventEmitter;

	@Override
	public SVF buildComponent(String fun) {
		SVF svf = new SVF();
		svf.setKey(TelbetixID.nextUUID());
		svf.setFun(fun);
		return svf;
	}

	public Event<SVFEvent> getSvfEventEmitter() {
		return svfEventEmitter;
	}

	public void setSvfEventEmitter(Event<SVFEvent> svfEventEmitter) {
		this.svfEventEmitter = svfEventEmitter;
	}

	private SVF loadContent(SVF svf, String funToLaunch) {
		FUNToSVFContent funToContent = new FUNToSVFContent();
		Connection conn = null;
		// The finally block closes the connection and sends the component's messages even when the
		// transform throws; the exception then still propagates to the caller.
		try {
			conn = getConnection(funToLaunch);
			funToContent.setConnection(conn);
			TelbetixSVF telbetixSVF = funToContent.transform(funToLaunch);
			svf.setData(telbetixSVF);
			svf.setDebugInfo(telbetixSVF.getDebugInfo());
			svf.setSetup(telbetixSVF.getSetup());
			SVFEvent event = new SVFEvent();
			event.setSVF(svf);
			getSvfEventEmitter().fire(event);
		} finally {
			if (null != conn) {
				conn.close();
			}
			sendMessages(svf);
		}
		return svf;
	}

	@Override
	public SVF reload(SVF component, String funToLaunch, Webup webup) {
		return loadContent(component, funToLaunch);
	}

}
