/*
 * Checks that the news and external-auth configurations write their settings to the files their
 * system properties point to. The news configuration stores a value under the config path; reading
 * a setting from the external-auth configuration creates its file with default values. Weld is set
 * up by hand so that it can proxy these Properties subclasses.
 */
package com.telbetix.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.jboss.weld.config.ConfigurationKey;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The news and external-auth configurations, in the files their settings name. */
@EnableWeld
class ConfigurationFilesTest {

	/**
	 * Name of the system property that holds the external-auth file path; the prefix is taken from
	 * WebupSettings.
	 */
	private static final String GOOGLE_CONF = WebupSettings.RESOURCE_PREFIX + "googleConf";

	/** Both extend Properties, whose Java 9+ Hashtable has a final method: Weld must ignore it to proxy them. */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(new Weld().property(ConfigurationKey.PROXY_IGNORE_FINAL_METHODS.get(), "com\\.telbetix\\.config\\..*")
			.disableDiscovery().addBeanClasses(WebupSettings.class, NewsConfiguration.class, GoogleServicesConfiguration.class))
			.activate(SessionScoped.class).build();

	@Inject
	NewsConfiguration news;

	@Inject
	GoogleServicesConfiguration google;

	/**
	 * Static, so a single directory serves the class and is removed by JUnit when the tests
	 * finish.
	 */
	@TempDir
	static Path dir;

	/**
	 * System properties belong to the whole JVM; clearing them keeps them from leaking into later
	 * tests.
	 */
	@AfterEach
	void clear() {
		System.clearProperty(WebupSettings.CONFIG_PATH);
		System.clearProperty(GOOGLE_CONF);
	}

	@Test
	void filesAreMadeWithDefaultsAndStored() throws Exception {
		System.setProperty(WebupSettings.CONFIG_PATH, dir.toString());
		// The file path is set apart from the config path, so the test also checks that the
		// specific setting is followed.
		System.setProperty(GOOGLE_CONF, dir.resolve("google/google.properties").toString());

		news.setLastNewsRead("7");
		news.store();
		// The news file goes in a news subdirectory under the config path.
		assertEquals("7", read(dir.resolve("news/news.properties")).getProperty("lastNewsRead"));

		assertEquals(GoogleServicesConfiguration.FALLBACKURL, google.getGoogleAppsOauthFallbackUrl());
		// The first read of a setting creates the file and fills it with its four default entries.
		assertEquals(4, read(dir.resolve("google/google.properties")).size());
	}

	/**
	 * Reads a stored file back with the standard Properties parser, closing the reader afterwards.
	 */
	private static Properties read(final Path file) throws Exception {
		final Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(file)) {
			p.load(r);
		}
		return p;
	}
}
