/*
 * Resolves images to ExtendedResources and opens them as streams. Subclasses map parameter triples
 * to URLs. getResource walks a fallback chain toward the generic "OG" entry and tags each URL it
 * finds with a content type taken from the extension. extractResourceInputStream opens URL
 * resources directly and GATEWAY resources through the service gateway.
 */
package it.zenviro.resources;

import com.telbetix.comp.api.TelbetixServiceGateway;

import it.zenviro.cdi.workaround.CDIServiceLocator;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ObjectResourceProvider {

	private static final Logger LOGGER = LoggerFactory.getLogger(ObjectResourceProvider.class);

	protected TelbetixServiceGateway getTelbetixServiceGateway() {
		return CDIServiceLocator.createInstance(TelbetixServiceGateway.class);
	}
	
	protected abstract String getDefault();
	
	/**
	 * Failures and unhandled types are logged and give null instead of throwing; the caller owns
	 * any stream it gets back.
	 */
	public InputStream extractResourceInputStream(ExtendedResource res) {
		if(res != null) {
			if (res.getType().equals(ExtendedResourceType.URL)) {
				try {
					return ((URL)res.getResource()).openStream();
				} catch (IOException e) {
					LOGGER.error("Exception during openstream", e);
				}
			} else if (res.getType().equals(ExtendedResourceType.GATEWAY)) {
				try {
					return getTelbetixServiceGateway().getStream((String) res.getResource());
				} catch (Exception e) {
					LOGGER.error("Exception during getTelbetixServiceGateway().getStream", e);
				}
			} else {
				LOGGER.error("No managed resource type {}", res.getType());
			}
		}
		return null;
	}
	
	protected abstract URL getResourceUrl(String... params);

	protected ExtendedResource getSpecificResource(String ... params) {
		URL url = getResourceUrl(params);
		// The extension is the text after the last dot, or the whole path if there is no dot; for
		// example "/img/a.svg" gives "svg".
		return url == null ? null : new ExtendedResource(ExtendedResourceType.URL, url, calculateContentType(url.getPath().substring(url.getPath().lastIndexOf('.') + 1)));
	}
	
	/**
	 * Ritorna l'immagine individuata da tipo, parametro e codice,
	 * risalendo verso l'oggetto generico "OG" se non trovata.
	 */
	public ExtendedResource getResource(String tipo, String parametro, String codice) {
		ExtendedResource res = null;
		// Lookup exceptions, such as a null codice with an empty parametro, are logged and become
		// a null result.
		try {
			res = getResourceRic(tipo, parametro, codice);
		}catch(Exception exc) {
			LOGGER.error("Error during getting resource", exc);
		}
		if(null == res) {
			LOGGER.warn("Non trovata immagine per {};{};{}", tipo, parametro,codice);
		}
		return res;
	}
	
	private ExtendedResource getResourceRic(String tipo, String parametro, String codice) throws MalformedURLException {
		// An empty parametro means codice carries the parameter in its first two characters, so
		// ("OG","","ABCD") becomes ("OG","AB","CD").
		if("OG".equals(tipo) && "".equals(parametro) && codice.length() > 2){
			return getResourceRic("OG", codice.substring(0, 2), codice.substring(2, codice.length()));
		}
		// The all-"OG" triple is the last fallback and ends the recursion even when nothing is
		// found.
		if ("OG".equals(tipo) && "OG".equals(parametro) && "OG".equals(codice)) {
			return getSpecificResource(tipo, parametro, codice);
		}
		String t = (tipo != null ? (tipo.replaceAll("\\*", "\\-")) : null);
		String p = (parametro != null ? (parametro.replaceAll("\\*", "\\-")) : null);
		String c = (codice != null ? (codice.replaceAll("\\*", "\\-")) : null);
		ExtendedResource res = getSpecificResource(t, p, c);
		// On a miss the triple shifts left behind "OG": ("X","P","C") tries ("OG","X","P"), then
		// ("OG","OG","X"), then ("OG","OG","OG").
		return (res == null ? getResourceRic("OG", t, p) : res);
	}
	
	public static String calculateContentType(String extension) {
		if (extension.equalsIgnoreCase("svg")) {
			return "image/svg+xml";
		} else {
			return "image/png";
		}
	}

}
