/*
 * Finds an icon on the classpath, next to the LoocupIcon class, under /LOOCUP_ICO. The params
 * become a slash-separated path, and each extension in SUPPORTED_EXTENSION is tried in turn; the
 * first URL found is returned, or null if none exists.
 */
package it.zenviro.resources.ico;

import it.zenviro.ico.LoocupIcon;
import it.zenviro.resources.ObjectResourceProvider;

import java.net.URL;

/**
 * Implementazione dell'icone provider.
 *
 */
public class IconProvider extends ObjectResourceProvider {

	private static final long serialVersionUID = 1L;

    private static final String ROOT = "/LOOCUP_ICO";
    private static final String DEFAULT = "default";
    private static final String DOT = ".";

    /**
     * Declaration order is lookup order, so name.png wins over name.gif when both exist.
     */
    private enum SUPPORTED_EXTENSION {

	    png,
        PNG,
        gif,
        GIF
    }

    public IconProvider() {
        super();
    }

    @Override
    protected String getDefault() {
        return DEFAULT;
    }

    @Override
    protected URL getResourceUrl(String... params) {

        URL res = null;
        for (SUPPORTED_EXTENSION extension : SUPPORTED_EXTENSION.values()) {

            // E.g. params ("a", "b") tries /LOOCUP_ICO/a/b.png first.
            res = LoocupIcon.class.getResource(ROOT + toPath(params) + DOT + extension);
            if (null != res) {
                break;
            }
        }

        return res;
    }

	/**
	 * Null or empty params give just "/"; a null element makes concat throw a
	 * NullPointerException.
	 */
	private static String toPath(String... params) {
		
		String result = "/";
	    if ( null != params ) {
	    	for (int i=0; i < params.length; i++) {
	            result = result.concat(params[i]);
	        	if (i < params.length - 1) { 
	        		result = result.concat("/");
	        	}
	    	}
	    }
	    return result;
	}
}
