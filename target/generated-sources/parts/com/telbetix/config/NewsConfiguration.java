package com.telbetix.config;

import com.telbetix.annotation.RootConfigPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Configurazione properties news
 * </p>
 */
@ApplicationScoped
public class NewsConfiguration extends Properties {
  private static final Logger LOGGER = LoggerFactory.getLogger(NewsConfiguration.class);

  private static final long serialVersionUID = 1L;
  private static final String LAST_NEWS_READ = "lastNewsRead";//$NON-NLS-1$

  @Inject
  @RootConfigPath
  private String rootConfigPath;

  @PostConstruct
  public void load() {
    try {
      // The file always lives in a "news" folder under the injected root path; store must build
      // the same path.
      final Path path = Paths.get(rootConfigPath + "/news/", "news.properties");//$NON-NLS-1$ //$NON-NLS-2$
      final File file = path.toFile();
      // The file is created empty so the load below never fails on a first run.
      if (!file.exists()) {
        // creo i parent in modo che la lettura non dia problemi
        file.getParentFile().mkdirs();
        // se no crea il file
        try (Writer output = new FileWriter(file);) {// NOSONAR
          store(output, "");
        }
      }
      // ora carico i properties
      try (Reader input = new InputStreamReader(new FileInputStream(file), "UTF-8");) {// NOSONAR
        load(input);
      }
    } catch (final Exception e) {
      // Failure prevents this application-wide bean from being created.
      throw new RuntimeException(e);
    }
  }

  /********************* METODI PUBBLICI ***************************/

  /**
   * Salva le property
   */
  public void store() {
    final Path path = Paths.get(rootConfigPath + "/news/", "news.properties");//$NON-NLS-1$ //$NON-NLS-2$
    final File file = path.toFile();
    try (Writer output = new FileWriter(file);) {// NOSONAR
      store(output, "");
    } catch (final IOException e) {
      // The error is logged and not thrown, so callers cannot tell whether the save happened.
      LOGGER.error("Error storing path " + path, e);
    }
  }

  /**
   * Restituisce il valore dell'ultima notizia letta.
   */
  public String getLastNewsRead() {
    return getProperty(LAST_NEWS_READ);
  }

  /**
   * Imposta il valore dell'ultima notizia letta.
   * @param value stringa rappresentante l'ultima notizia letta
   */
  public void setLastNewsRead(final String value) {
    setProperty(LAST_NEWS_READ, value);
  }
}
