/*
 * Handles an open request given as a FUN by firing CDI events rather than filling the component,
 * which reload returns as given. URL and PATH services are resolved from the FUN's first object
 * into a file download or an open event; any other service is sent to the gateway, and its HTM
 * result becomes one of the same events. J9 objects need a second gateway call to turn them into a
 * file path.
 */
package com.telbetix.comp.opn.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.OpenURLEvent;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.opn.OPN;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.MessageFormat;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@Dependent
@Default
public class OPNDAOTelbetix extends AbstractComponentDAO<OPN> implements OPNDAO {
	
	private static final long serialVersionUID = 1L;
	
	@Inject 
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;
	
	@Inject
	private Event<OpenURLEvent> openEvent;
	
	@Inject
	private Event<FileDownloaderEvent> fileEvent;
	
	/**
	 * Picks the open type from the URL prefix, tested in the order tel, mailto, synch:, with LINK
	 * for anything else; a null URL leaves the type as it was.
	 */
	private static void checkURL(OpenURLEvent event) {
		if(event.getUrl()!=null){
			if(event.getUrl().startsWith("tel")){
				event.setType(OpenURLEvent.OpenType.TEL);
			}else if(event.getUrl().startsWith("mailto")){
				event.setType(OpenURLEvent.OpenType.MAIL);
				
			}else if(event.getUrl().startsWith("synch:")){
				/**SYNCHRO FUN*/
				event.setType(OpenURLEvent.OpenType.SYNCH);
				
			}else{
				event.setType(OpenURLEvent.OpenType.LINK);
			}	
		}
	}
	
	/**
	 * An object whose parameter is POS becomes a MAP event carrying its code as a parameter; any
	 * other object's code becomes the URL and is classified by prefix.
	 */
	private static void configURLEvent(OpenURLEvent event,TelbetixObject obj ) {
		if("POS".equals(obj.getParametro())){
			event.setType(OpenURLEvent.OpenType.MAP);
			event.getParams().add(obj.getCodice());
		}else{
			/**default*/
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
	
	private OPN loadOPNContent(final OPN OPN, String funToLaunch) {	
		FUNParser parser = new FUNParser();
		FUN f = parser.parse(funToLaunch);
		TelbetixObject obj = f.getTelbetixObjs(0);	
		if(f.getService().equals("URL") || f.getService().equals("PATH")) {
			if(obj!=null && obj.isFile()) {		
				TelbetixObject fdeObject;
				// A J9 object is not a path itself: its path comes from the OPN_COPY FUN and is
				// wrapped as a J1 PATHFILE object, and when no link comes back no event fires.
				if("J9".equalsIgnoreCase(obj.getTipo())) {
					String j9FilePath = getJ9FilePath(obj);
					if(j9FilePath != null) {
						fdeObject = new TelbetixObject("J1", "PATHFILE", j9FilePath);
					} else {
						fdeObject = null;
					}
				} else {
					fdeObject = obj;
				}
				if(fdeObject != null) {
					FileDownloaderEvent fde = new FileDownloaderEvent();
					fde.setFileName(fdeObject.getCodice());
					fde.setTelbetixClass(fdeObject.getTelbetixClass().getCanonicalForm());
					fileEvent.fire(fde);
				}
			} else {
				OpenURLEvent event = new OpenURLEvent();
				configURLEvent(event, obj);
				getOpenEvent().fire(event);
			}
		} else {
			TelbetixHtm telbetixHtm = getTelbetixServiceGateway().get(TelbetixHtm.class, f);			
			// A non-blank link opens as a URL; otherwise a file name, an encoding and non-blank
			// data make an embedded download, with the encoding lower-cased to match the enum
			// constant. When neither holds, nothing fires.
			if( telbetixHtm.isLink() && !telbetixHtm.getData().trim().equals("") ) {
				OpenURLEvent event = new OpenURLEvent();
				event.setUrl(telbetixHtm.getData().trim());
				checkURL(event);
				getOpenEvent().fire(event);
			} else if(!telbetixHtm.getFileName().equals("") && !telbetixHtm.getEncoding().equals("") && !telbetixHtm.getData().trim().equals("")) {
				FileDownloaderEvent fde = new FileDownloaderEvent();
				fde.setFileLocation(FileDownloaderEvent.FileLocation.embedded);
				fde.setFileName(telbetixHtm.getFileName());
				fde.setEmbeddedData(FileDownloaderEvent.EmbeddedData.create(telbetixHtm.getData(), FileDownloaderEvent.EmbeddedData.Encoding.valueOf(telbetixHtm.getEncoding().toLowerCase()), telbetixHtm.getMimeType()));			
				fileEvent.fire(fde);
			}
		}
		
		return OPN;
	}

	@Override
	protected OPN reload(OPN component, String funToLaunch, Webup webup) {
		return loadOPNContent(component, funToLaunch);
	}
	
	/**
	 * Fills the OPN_COPY template with the object's canonical form and returns the HTM data only
	 * when the result is a link, else null.
	 */
	private String getJ9FilePath(TelbetixObject so) {
		String fun = MessageFormat.format(FunHelper.OPN_COPY.getFun(), so.getCanonicalForm());
		TelbetixHtm telbetixHtm = getTelbetixServiceGateway().get(TelbetixHtm.class, fun);
		if(telbetixHtm.isLink()) {
			return telbetixHtm.getData();
		}
		return null;
	}

}
