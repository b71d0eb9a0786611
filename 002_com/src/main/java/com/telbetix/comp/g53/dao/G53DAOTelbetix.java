/*
 * Resolves a G53 component to a file name and announces it through a FileDownloaderEvent. With no
 * FUN, the data is the evaluated current link. Otherwise, a session that is not a Telbetix
 * provider asks the H53 service client for a file and stores its local path, or gets a warning
 * when no endpoint is configured. A Telbetix provider session asks the gateway for a TelbetixG53,
 * whose data becomes both the link and the evaluated data. Non-empty data fires one event whose
 * location tells which side holds the file.
 */
package com.telbetix.comp.g53.dao;

import com.telbetix.annotation.H53ServiceEndpoint;
import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.g53.dao.h53client.H53ServiceClient;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.ProviderProtocolHandler;
import com.telbetix.event.FileDownloaderEvent;

import it.zenviro.comp.g53.G53;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.g53.TelbetixG53;

import java.util.ArrayList;
import java.util.Locale;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class G53DAOTelbetix extends AbstractComponentDAO<G53> implements G53DAO {

	private static final long serialVersionUID = 1L;

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	@Inject
	private Event<FileDownloaderEvent> fileEvent;
	
	@Inject
    private H53ServiceClient h53ServiceClient;
    
    @H53ServiceEndpoint
    @Inject
    private Instance<String> serviceEndpointConfig;
	
	/* (non-Javadoc)
	 * @see com.telbetix.comp.api.ComponentDAO#applySetup(com.telbetix.comp.api.Component, it.zenviro.loocup.connector.reader.Setup)
	 */
	@Override
	public void applySetup(G53 comp, Setup s) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	/* (non-Javadoc)
	 * @see com.telbetix.comp.api.ComponentDAO#buildComponent(java.lang.String)
	 */
	@Override
	public G53 buildComponent(String f) {
		G53 h = new G53();
		h.setFun(f);
		return h;
	}
	
	/**
	 * Replaces any existing message list with one holding just this warning, which sendMessages
	 * then delivers.
	 */
	private void showMissingConfigWarning(G53 g53) {
        TelbeTixMessage sm = new TelbeTixMessage();
        sm.setLivello(66);
        sm.setGravity(TelbeTixMessage.Gravity.WARNING);
        sm.setMode(TelbeTixMessage.Mode.PM);
        sm.setMessage("Missing H53Service endpoint settings");
        sm.setFullMessage("You have to configure settings in: Main Config -> Advanced customization -> H53 Service endpoint");
        g53.setMessages(new ArrayList<TelbeTixMessage>());
        g53.getMessages().add(sm);
    }
	
	private G53 loadG53Content(G53 g53, String funToLaunch) {
		// The session is read before the FUN check, so even the no-FUN path needs a current
		// session.
		boolean telbetixProvider = ProviderProtocolHandler.isTelbetixProvider(loocupSessionInstance.get().getProtocol());
			
		// This early return skips the download event and sendMessages.
		if(null == funToLaunch || funToLaunch.trim().isEmpty())
		{
			g53.setData(g53.evaluateExpression(g53.getLink()));
			return g53;
		}
		TelbetixG53 telbetixG53 = null;
		if (!telbetixProvider) {
            if (null == serviceEndpointConfig.get() || serviceEndpointConfig.get().trim().isEmpty()) {
                showMissingConfigWarning(g53);
            } else {
                // Falls back to the JVM default locale when the component's Webup has none.
                Locale locale = g53.getWebup().getLocale() != null ? g53.getWebup().getLocale() : Locale.getDefault();
                g53.setData(h53ServiceClient.getTelbetixG53ReportDataFile(funToLaunch, locale).getPath());
            }
        } else {
            telbetixG53 = getTelbetixServiceGateway().get(TelbetixG53.class, funToLaunch);
        }

        // Only the Telbetix provider branch sets this, so the H53 path leaves link and debug info
        // unchanged.
        if (telbetixG53 != null) {
            if (telbetixG53.getData() != null) {
                g53.setLink(telbetixG53.getData());
                g53.setData(g53.evaluateExpression(telbetixG53.getData()));
            } else {
                // An empty string makes the check below skip the download event.
                g53.setData("");
            }
            g53.setDebugInfo(telbetixG53.getDebugInfo());
        }
		
		if(g53.getData()!=null && !g53.getData().isEmpty())
		{
			FileDownloaderEvent fde = new FileDownloaderEvent();
			fde.setFileName(g53.getData());
			// The webup location marks a file written locally by the H53 client; smeupprovider
			// marks one named by the provider.
			fde.setFileLocation(!telbetixProvider ? FileDownloaderEvent.FileLocation.webup : FileDownloaderEvent.FileLocation.smeupprovider);
			fileEvent.fire(fde);
		}

		// Runs on every path with a FUN, including the missing-endpoint warning.
		sendMessages(g53);
		return g53;
	}

	@Override
	protected G53 reload(G53 component, String funToLaunch, Webup webup) {
		return loadG53Content(component, funToLaunch);
		
	}
}
