/*
 * Builds a message component holding the FUN, and on reload fills it from the FBKData that the
 * service gateway returns. Debug info is always copied; title, full text and popup come from the
 * message list when one is present. A null or empty FUN returns the component unchanged.
 */
package com.telbetix.comp.mss.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.mss.Mss;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.fbk.FBKData;

public class MssDAOTelbetix extends AbstractComponentDAO<Mss> implements MssDAO{

	@Override
	public Mss buildComponent(final String f) {
		final Mss m = new Mss();
		m.setFun(f);
		return m;
	}

	@Override
	protected Mss reload(Mss component, String funToLaunch, Webup webup) {
		if (funToLaunch != null && !funToLaunch.isEmpty()) {	
			FBKData data = getTelbetixServiceGateway().get(FBKData.class, new FUNParser().parse(funToLaunch));
			component.setDebugInfo(data.getDebugInfo());
			if (data.getMessages() != null) {
				// Only the first message is read; any later ones are ignored.
				TelbeTixMessage msg = data.getMessages().get(0);
				component.setMsgTitle(msg.getMessage());
				component.setMessage(msg.getFullMessage());
				component.setPopup(msg.getUipopup());
			}
		}
		return component;
	}

}
