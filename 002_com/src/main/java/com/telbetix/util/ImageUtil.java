/*
 * Builds JSF resource URLs for images and icons. A resource name is either an external URL, the
 * object's code, or type;parameter;code. It is URL-encoded twice and placed under the context
 * root, followed by a suffix that selects the image or icon library.
 */
package com.telbetix.util;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUtil {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ImageUtil.class);

	private static final String BASE_RESOURCE_URL = "/javax.faces.resource/";
	private static final String LIB_IMAGE_URL_SUFFIX = ".jsf?ln=telbetixImages";
	private static final String LIB_ICON_URL_SUFFIX = ".jsf?ln=telbetixIcons";
	// Es: EBGDA;AUVC;FAce;
	private static final String RESOURCE_TPL = "{0};{1};{2}";

	/**
	 * Determina url immagine da oggetto TELBETIX (contents include tipo;parametro;codice)
	 */
	public static String calculateImageUrl(TelbetixObject so, String contextRoot){
		String imageUrl = null;
		// An external image URL is returned as given, with no context root and no encoding.
		if (so.isExternalImage()) {
			imageUrl = so.getImageExternalURL();
		}else if (so.hasImage()){
			// The limit of 4 keeps anything after the third separator in the fourth part. For
			// example, "A;B;C;D;E" gives A, B, C and "D;E", and only the first three are used.
			// Codes with fewer than three parts are used whole.
			String [] split = so.getCodice().split(";", 4);
			if (split.length >= 3){
				imageUrl = calculateImageUrlResource(contextRoot, split[0], split[1], split[2]);
			}else{
				imageUrl = calculateImageUrlResource(contextRoot, so.getCodice());
			}
		}else{
			// MessageFormat writes a null argument as the text "null".
			imageUrl = calculateImageUrlResource(contextRoot, so.getTipo(), so.getParametro(), so.getCodice());
		}
		return imageUrl;
	}
	
	public static String calculateImageUrlResource(String contextRoot, String tipo, String parametro, String codice){
		return calculateUrlResource(contextRoot, MessageFormat.format(RESOURCE_TPL, tipo, parametro, codice),LIB_IMAGE_URL_SUFFIX);
	}
	
	public static String calculateImageUrlResource(String contextRoot, String resource){
		return calculateUrlResource(contextRoot, resource,LIB_IMAGE_URL_SUFFIX);
	}

	/**
	 * Determina url icon da oggetto TELBETIX (contents include tipo;parametro;codice)
	 */
	public static String calculateIconUrl(TelbetixObject so, String contextRoot){
		return calculateIconUrlResource(contextRoot, so.getTipo(), so.getParametro(), so.getCodice());
	}

	public static String calculateIconUrlResource(String contextRoot, String tipo, String parametro, String codice){
		return calculateUrlResource(contextRoot, MessageFormat.format(RESOURCE_TPL, tipo, parametro, codice),LIB_ICON_URL_SUFFIX);
	}


/**
	 * Determina url resource di immagine
	 */
	public static String calculateUrlResource(String contextRoot, String resource, String libSuffix){
		// With "/app" and "A;B;C", the first encoding gives "A%3BB%3BC" and the second turns "%"
		// into "%25". The result is
		// "/app/javax.faces.resource/A%253BB%253BC.jsf?ln=telbetixImages".
		return contextRoot + BASE_RESOURCE_URL + encodeResource(resource) + libSuffix;
	}

	private static String encodeResource(String resource) {
		try {
			return URLEncoder.encode(URLEncoder.encode(resource, StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is supported
			LOGGER.error("Error when encoding resource ",resource,e);
			// On failure the resource is returned unencoded, so the URL still gets built.
			return resource;
		}
	}

}
