package com.telbetix.config;

import com.telbetix.annotation.ExternalResources;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.ketchup.config.KetchupConfig;
import com.telbetix.service.config.KupConfig;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.servlet.ServletContext;

/**
 * The program's settings and the beans made from them. A setting is read from the system property
 * of its name, else from the web-app setting (context-param in web.xml) of that name, else it takes
 * its default.
 */
@ApplicationScoped
public class WebupSettings {

	/** Folder of the program's own files (news, layouts...); default: .webup in the user's home. */
	public static final String CONFIG_PATH = "telbetix.config.path";
	/** Prefix of the external resources: telbetix.resource.googleConf=/path gives googleConf. */
	public static final String RESOURCE_PREFIX = "telbetix.resource.";

	@Inject
	private Instance<ServletContext> servletContext;

	/** The value of the setting, or the default when it is not set or blank. */
	public String get(final String name, final String defaultValue) {
		String v = System.getProperty(name);
		if (isBlank(v) && context() != null) {
			v = context().getInitParameter(name);
		}
		return isBlank(v) ? defaultValue : v.trim();
	}

	@Produces
	@RootConfigPath
	public String getRootConfigPath() {
		return get(CONFIG_PATH, System.getProperty("user.home") + File.separator + ".webup");
	}

	/** The external resources (name to file) set as telbetix.resource.NAME; empty when none. */
	@Produces
	@ExternalResources
	public Map<String, String> getExternalResources() {
		final Map<String, String> r = new HashMap<>();
		if (context() != null) {
			for (final Enumeration<String> e = context().getInitParameterNames(); e.hasMoreElements();) {
				final String n = e.nextElement();
				if (n.startsWith(RESOURCE_PREFIX)) {
					r.put(n.substring(RESOURCE_PREFIX.length()), context().getInitParameter(n));
				}
			}
		}
		System.getProperties().stringPropertyNames().stream().filter(n -> n.startsWith(RESOURCE_PREFIX))
				.forEach(n -> r.put(n.substring(RESOURCE_PREFIX.length()), System.getProperty(n)));
		return Collections.unmodifiableMap(r);
	}

	/** No component type is drawn by the Ketchup web components: the pages are plain JSF. */
	@Produces
	@KupConfig
	public KetchupConfig getKetchupConfig() {
		return new KetchupConfig();
	}

	private ServletContext context() {
		if (servletContext == null || servletContext.isUnsatisfied() || servletContext.isAmbiguous()) {
			return null;
		}
		try {
			final ServletContext c = servletContext.get();
			c.getContextPath();
			return c;
		} catch (final RuntimeException e) {
			return null;
		}
	}

	private static boolean isBlank(final String s) {
		return s == null || s.trim().isEmpty();
	}
}
