package com.telbetix.ketchup.style;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the bundled resource once per application, resolved relative to this class's package.
 */
@ApplicationScoped
public class KupInternalCustomStyleProvider {

  protected static final Logger LOGGER =
      LoggerFactory.getLogger(KupInternalCustomStyleProvider.class);

  private static final String FILENAME = "kupCustomStyle.json";

  private Map<String, Map<String, String>> kupCustomStyleMap;

  @PostConstruct
  public void init() {
    kupCustomStyleMap = new HashMap<>();
    // If the resource is missing the stream is null, the read fails and is logged, and the map
    // stays empty.
    try (InputStream is =
        KupInternalCustomStyleProvider.class.getResourceAsStream(FILENAME); ) {
      kupCustomStyleMap = KupCustomStyleUtils.readKupStyleMap(is);
    } catch (Exception e) {
      LOGGER.error("Error reading kup style map of {}", FILENAME, e);
    }
  }

  public Map<String, Map<String, String>> getKupCustomStyleMap() {
    return kupCustomStyleMap;
  }
}
