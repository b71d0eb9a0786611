/*
 * Serves FUN strings by name from the "fun.properties" resource. The resource is loaded once, when
 * the class is initialised, into a static table shared by every instance. The name is resolved
 * relative to this class's package. A missing resource leaves the table empty, and a read failure
 * is only logged.
 */
package com.telbetix.webup.model.dao.impl.telbetix.conf;

import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebUpFUNProvider implements FUNProvider, Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebUpFUNProvider.class);

    private static final long serialVersionUID = 1L;

    private static Properties properties;

    private static final String FUN_FILE_NAME = "fun.properties";

    static {
        try {
            readConfiguration();
        } catch (IOException ex) {
            LOGGER.error(null, ex);
        }
    }

    private static void readConfiguration() throws IOException {
        try (InputStream inputStream = WebUpFUNProvider.class.getResourceAsStream(FUN_FILE_NAME)) {
            // The table is created before loading, so getFUN still finds a table when the resource
            // is absent.
            properties = new Properties();
            if (inputStream != null) {
                properties.load(inputStream);
            }
        }
    }

    @Override
    public String getFUN(String name) {
        // Returns null for any name not loaded from the resource.
        return properties.getProperty(name);
    }

}
