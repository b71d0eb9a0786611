package com.telbetix.config;

import com.telbetix.annotation.ExternalResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

/**
 * <p>
 * Configurazione servizi con autorizzazione esterna
 * </p>
 * 
 * <p>
 * Di default ha un link al proxy usato per autorizzare a Google
 * </p>
 */
@SessionScoped
public class GoogleServicesConfiguration extends Properties {

  private static final long serialVersionUID = 1L;
  private static final String GSHEET_DOWNLOAD_URL_PN = "sheet.appscript.download.base.url";//$NON-NLS-1$
  private static final String GAPP_OAUTH_PROXY = "google.apps.oauth.proxy";//$NON-NLS-1$
  private static final String GAPP_OAUTH_CALLBACK_URL = "google.apps.oauth.callback.url";//$NON-NLS-1$
  private static final String GAPP_OAUTH_FALLBACK_URL = "google.apps.oauth.fallback.url";//$NON-NLS-1$

  // valori di default
  public static final String OAUTH_PROXY = "https://oauth-proxy.example/google-auth/oauth2";//$NON-NLS-1$
  public static final String CALLBACKURL = "/sections/web/webup/googleAppsCallback.jsf?fun=";//$NON-NLS-1$
  public static final String FALLBACKURL = "/sections/web/login/loginIdpFallback.jsf";//$NON-NLS-1$

  @Inject
  @ExternalResources
  private Instance<Map<String, String>> externalResources;

  @PostConstruct
  private void init() {
    try {
      // percorso del file letto dalle external resource
      final Map<String, String> map = getExternalResources();
      final String propsPath = map.get("googleConf");//$NON-NLS-1$
      if (propsPath == null || propsPath.trim().equals("")) {//$NON-NLS-1$
        return;
      }
      final Properties defaults = getDefaults();
      final Path path = Paths.get(propsPath);
      File file = path.toFile();
      // First run: the parent folders are created and, with defaults at hand, the defaults are
      // written out before the load below opens the file.
      if (!file.exists()) {
        // creo i parent in modo che la lettura non dia problemi
        file.getParentFile().mkdirs();
        // se no crea il file
        if (defaults != null) {
          putAll(defaults);
          try (Writer output = new FileWriter(file);) {// NOSONAR
            store(output, "");
          }
        }
      }
      // aggiunti i default, ora carico i properties
      try (Reader input = new InputStreamReader(new FileInputStream(file), "UTF-8");) {// NOSONAR
        // Loads on top of what was put above, so values in the file override the defaults; the
        // file is read as UTF-8 while store writes with the platform encoding.
        load(input);
      }
      // se ho dei default, controllo che sia tutti settati
      if (defaults != null) {
        boolean set = false;
        // Keys added to getDefaults after a file exists are filled in here, and the file is
        // rewritten only when at least one was missing, keeping values already set.
        for (final String key : defaults.stringPropertyNames()) {
          if (!containsKey(key)) {
            put(key, defaults.get(key));
            set = true;
          }
        }
        if (set) {
          try (Writer output = new FileWriter(file);) {// NOSONAR
            store(output, "");
          }
        }
      }
    } catch (final Exception e) {
      // Any failure aborts bean creation instead of leaving a half-loaded session configuration.
      throw new RuntimeException(e);
    }
  }

  private Properties getDefaults() {
    final Properties p = new Properties();
    // Empty by default: there is no built-in download base URL, only the key is guaranteed.
    p.setProperty(GSHEET_DOWNLOAD_URL_PN, "");//$NON-NLS-1$
    p.setProperty(GAPP_OAUTH_PROXY, OAUTH_PROXY);
    p.setProperty(GAPP_OAUTH_CALLBACK_URL, CALLBACKURL);
    p.setProperty(GAPP_OAUTH_FALLBACK_URL, FALLBACKURL);
    return p;
  }

  /**
   * Restituisce le risorse esterne come mappa
   */
  private Map<String, String> getExternalResources() {
    return externalResources.get();
  }

  /********************* METODI PUBBLICI ***************************/

  /**
   * Salva le property nel file configurato
   */
  public void store() {
    final Map<String, String> map = getExternalResources();
    final String propsPath = map.get("googleConf");//$NON-NLS-1$
    // Same rule as init: with no configured path, nothing is saved.
    if (propsPath == null || propsPath.trim().equals("")) {//$NON-NLS-1$
      return;
    }
    final Path path = Paths.get(propsPath);
    final File file = path.toFile();
    try (Writer output = new FileWriter(file);) {// NOSONAR
      store(output, "");
    } catch (final IOException e) {
      // A write failure is only printed; the in-memory values stay changed but the file does not.
      e.printStackTrace();
    }
  }

  public String getSheetAppscriptDownloadBaseUrl() {
    return getProperty(GSHEET_DOWNLOAD_URL_PN);
  }

  public String getGoogleAppsOauthProxy() {
    return getProperty(GAPP_OAUTH_PROXY);
  }

  public String getGoogleAppsOauthCallbackUrl() {
    return getProperty(GAPP_OAUTH_CALLBACK_URL);
  }

  public String getGoogleAppsOauthFallbackUrl() {
    return getProperty(GAPP_OAUTH_FALLBACK_URL);
  }

  public void setSheetAppscriptDownloadBaseUrl(final String value) {
    setProperty(GSHEET_DOWNLOAD_URL_PN, value);
  }

  public void setGoogleAppsOauthProxy(final String value) {
    setProperty(GAPP_OAUTH_PROXY, value);
  }

  public void setGoogleAppsOauthCallbackUrl(final String value) {
    setProperty(GAPP_OAUTH_CALLBACK_URL, value);
  }

  public void setGoogleAppsOauthFallbackUrl(final String value) {
    setProperty(GAPP_OAUTH_FALLBACK_URL, value);
  }

}
