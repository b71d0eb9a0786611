/*
 * Builds REP components and fills their data from a REP response fetched by fun. When no fun is
 * given, the data comes from the component's own link instead. After a fetch, the stored data is
 * fired as the file name of a FileDownloaderEvent and the component's messages are sent.
 * applySetup always throws UnsupportedOperationException, so callers must not apply setup to this
 * type.
 */
package com.telbetix.comp.rep.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.rep.REP;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.rep.TelbetixREP;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@Dependent
@Default
public class REPDAOTelbetix extends AbstractComponentDAO<REP> implements REPDAO {

	private static final long serialVersionUID = 1L;
	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;	

	@Inject
	private Event<FileDownloaderEvent> fileEvent;

	@Override
	public void applySetup(REP comp, Setup s) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public REP buildComponent(String f) {
		REP h = new REP();
		h.setFun(f);
		return h;
	}
	

	
	private REP loadREPContent(REP rep,String funToLaunch) {
		// A null or blank fun skips the gateway and re-evaluates the link already stored on the
		// component.
		if(null != funToLaunch && !funToLaunch.trim().isEmpty()) {
			TelbetixREP  telbetixREP = getTelbetixServiceGateway().get(TelbetixREP.class, funToLaunch);
			// Link responses keep the raw data as the link and store its evaluated form. Document
			// responses store the data as it is, and any other kind leaves the data empty.
			if(telbetixREP.isLink()) {
				rep.setLink(telbetixREP.getData());
				rep.setData(rep.evaluateExpression(telbetixREP.getData()));
			}else if (telbetixREP.isDocument()) {
				rep.setData(telbetixREP.getData());
			}else {
				rep.setData("");
			}
			rep.setDebugInfo(telbetixREP.getDebugInfo());
			FileDownloaderEvent fde = new FileDownloaderEvent();
			// The file name is whatever was stored above: the evaluated link, the raw document
			// data or the empty string.
			fde.setFileName(rep.getData());

			fileEvent.fire(fde);
			
			sendMessages(rep);
			
		}else {
			rep.setData(rep.evaluateExpression(rep.getLink()));
		}
		return rep;	
	}


	@Override
	public REP reload(REP component, String funToLaunch, Webup webup) {
		return  loadREPContent(component,funToLaunch);
	}
}
