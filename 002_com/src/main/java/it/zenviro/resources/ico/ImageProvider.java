/*
 * Finds an image file on disk under a root directory read once at construction from the JNDI name
 * java:comp/env/imageRoot, falling back to LOOCUP_IMG in the user's home directory. Each lookup
 * joins the params into a path below the root and tries the extensions jpg, JPG and png in that
 * order. It returns a file URL for the first file that exists, or null. The root can be replaced
 * through its setter between lookups.
 */
package it.zenviro.resources.ico;

import it.zenviro.resources.ObjectResourceProvider;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Implementazione dell'image provider.
 *
 */
public class ImageProvider extends ObjectResourceProvider {

	private static final long serialVersionUID = 1L;
	
	private String telbetixImageRootDir;
    private static final String DEFAULT = "default";
    private static final String IMAGE_ROOT_JNDI_NAME = "java:comp/env/imageRoot";
    private static final String DEFAULT_EXT = "jpg";
    private static final String DEFAULT_EXT_2 = "JPG";    
    private static final String DEFAULT_EXT_3 = "png";

    public ImageProvider() {
        super();
		// Only a NamingException falls back to the home directory; a bound value that is not a
		// String fails the cast, and that error is not caught here.
		try {
			InitialContext initialContext = new InitialContext();
			telbetixImageRootDir = (String) initialContext.lookup(IMAGE_ROOT_JNDI_NAME);
		} catch (NamingException e) {
			// Non trovata nel JNDI non importa. Utilizzo la directory di default
            telbetixImageRootDir = System.getProperty("user.home") + File.separator + "LOOCUP_IMG";
		}
    }

    @Override
    protected String getDefault() {
        return DEFAULT;
    }

    @Override
    protected URL getResourceUrl(String... params) {
        try {
        	String root = getTelbetixImageRootDir();
        	// The root is read on every call, so a later setTelbetixImageRootDir affects subsequent
        	// lookups.
        	File f = new File(root + toPath(params) + "." + DEFAULT_EXT);
        	Logger.getLogger(ImageProvider.class.getName()).log(Level.FINE, "Cerco " + root + toPath(params) + "." + DEFAULT_EXT);
        	Logger.getLogger(ImageProvider.class.getName()).log(Level.FINE, f.getAbsolutePath());
        	// The URL is built from the absolute file, so a relative root resolves against the
        	// working directory.
        	if (f.exists()){
        		return f.toURI().toURL();
        	}
        	f = new File(root + toPath(params) + "." + DEFAULT_EXT_2);
        	Logger.getLogger(ImageProvider.class.getName()).log(Level.FINE, "Cerco " + root + toPath(params) + "." + DEFAULT_EXT_2);
        	if (f.exists()){
        		return f.toURI().toURL();
        	}
           	f = new File(root + toPath(params) + "." + DEFAULT_EXT_3);
        	Logger.getLogger(ImageProvider.class.getName()).log(Level.FINE, "Cerco " + root + toPath(params) + "." + DEFAULT_EXT_3);
        	// None of the three candidate files exists, so null tells the caller nothing was
        	// found.
        	if (!f.exists()){
        		return null;
        	} else {
        		return f.toURI().toURL();
        	}
		} catch (MalformedURLException ex) {
			Logger.getLogger(ImageProvider.class.getName()).log(Level.WARNING, null, ex);
			return null;
		}
    }

	public String getTelbetixImageRootDir() {
		return telbetixImageRootDir;
	}

	public void setTelbetixImageRootDir(String telbetixImageRootDir) {
		this.telbetixImageRootDir = telbetixImageRootDir;
	}
	
    /**
     * E.g. params ("logo", "big") with root /img gives /img/logo/big, and the caller then appends
     * the extension.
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
