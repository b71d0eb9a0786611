package com.telbetix.ketchup.style;

import com.telbetix.annotation.ExternalResources;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads its styles once per session from the file named by the external resource
 * "KupJsonFileName".
 */
@SessionScoped
public class KupExternalCustomStyleProvider implements Serializable {

  private static final long serialVersionUID = 1L;

  protected static final Logger LOGGER =
      LoggerFactory.getLogger(KupExternalCustomStyleProvider.class);

  @Inject @ExternalResources private Instance<Map<String, String>> externalResourcesInstance;

  private Map<String, Map<String, String>> kupCustomStyleMap;

  @PostConstruct
  public void init() {
    // Starts empty so a missing name or a read failure leaves an empty map rather than null.
    kupCustomStyleMap = new HashMap<>();
    String kupJsonExternalFileName = externalResourcesInstance.get().get("KupJsonFileName");
    if (!StringUtils.isEmpty(kupJsonExternalFileName)) {
      try (InputStream is = new FileInputStream(kupJsonExternalFileName)) {
        kupCustomStyleMap = KupCustomStyleUtils.readKupStyleMap(is);
      } catch (Exception e) {
        // On failure the map may already be the empty default, so styles from this source are
        // dropped without an exception.
        LOGGER.error("Error reading kup style map of {}", kupJsonExternalFileName, e);
      }
    }
  }

  public Map<String, Map<String, String>> getKupCustomStyleMap() {
    return kupCustomStyleMap;
  }
}
