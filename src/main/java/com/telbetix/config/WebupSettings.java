package com.telbetix.config;

import com.telbetix.annotation.ExternalResources;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.ketchup.config.ComponentConfig;
import com.telbetix.ketchup.config.KetchupConfig;
import com.telbetix.ketchup.config.KetchupViewMode;
import com.telbetix.service.config.KupConfig;

import it.zenviro.comp.ComponentType;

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
	/** Component types drawn by the Ketchup web components (see {@link #getKetchupConfig()}). */
	public static final String KETCHUP_COMPONENTS = "telbetix.ketchup.components";

	@Inject
	private Instance<ServletContext> servletContext;

	/** The value of the setting, or the default when it is not set or blank. */
	public String get(final String name, final String defaultValue) {
		// A system property wins over the web-app setting of the same name.
		String v = System.getProperty(name);
		// A blank system property counts as unset and lets the web-app setting through.
		if (isBlank(v) && context() != null) {
			v = context().getInitParameter(name);
		}
		// Values are trimmed. A blank value gives the default.
		return isBlank(v) ? defaultValue : v.trim();
	}

	@Produces
	@RootConfigPath
	public String getRootConfigPath() {
		// The default is the home folder plus ".webup", e.g. "/home/u/.webup".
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
					// For example, "telbetix.resource.googleConf" is stored under "googleConf".
					r.put(n.substring(RESOURCE_PREFIX.length()), context().getInitParameter(n));
				}
			}
		}
		// System properties are read last, so they replace web-app settings of the same resource
		// name.
		System.getProperties().stringPropertyNames().stream().filter(n -> n.startsWith(RESOURCE_PREFIX))
				.forEach(n -> r.put(n.substring(RESOURCE_PREFIX.length()), System.getProperty(n)));
		return Collections.unmodifiableMap(r);
	}

	/**
	 * Which component types the Ketchup web components draw. The setting {@link #KETCHUP_COMPONENTS}
	 * lists entries TYPE:MODE[:MOBILEMODE] (MODE = JSF or KETCHUP), e.g. "MAT:KETCHUP,BOX:KETCHUP,TRE:JSF";
	 * when it is absent, the types that {@link KetchupConfig} has as KETCHUP by default are KETCHUP.
	 */
	@Produces
	@KupConfig
	public KetchupConfig getKetchupConfig() {
		final KetchupConfig c = new KetchupConfig();
		final String comps = get(KETCHUP_COMPONENTS, null);
		if (comps == null) {
			KetchupConfig.getKetchupizedTypesWithKetchupAsDefault().forEach(t -> c.getComponents()
					.add(new ComponentConfig(t.name(), t, KetchupViewMode.KETCHUP, KetchupViewMode.KETCHUP)));
		} else {
			for (final String entry : comps.split(",")) {
				// Entries are trimmed and upper-cased, so "mat:ketchup" works too.
				final String[] e = entry.trim().toUpperCase().split(":");
				// Empty entries, e.g. after a trailing comma, are skipped.
				if (!e[0].isEmpty()) {
					// An unknown type or mode makes valueOf throw IllegalArgumentException.
					c.getComponents().add(new ComponentConfig(e[0], ComponentType.valueOf(e[0]), mode(e, 1), mode(e, 2)));
				}
			}
		}
		return c;
	}

	/** The mode at index i of the entry; a mobile mode left out is the desktop one. */
	private static KetchupViewMode mode(final String[] entry, final int i) {
		// "MAT:JSF:KETCHUP" gives JSF and KETCHUP, "MAT:JSF" gives JSF twice, and "MAT" alone
		// gives null twice.
		return entry.length > i ? KetchupViewMode.valueOf(entry[i].trim()) : entry.length > 1 ? mode(entry, 1) : null;
	}

	private ServletContext context() {
		// Without a usable ServletContext only system properties are read.
		if (servletContext == null || servletContext.isUnsatisfied() || servletContext.isAmbiguous()) {
			return null;
		}
		try {
			final ServletContext c = servletContext.get();
			// This call checks that the context can really be used. If it throws, the context is
			// treated as absent.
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
