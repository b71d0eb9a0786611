package com.telbetix.service.config;

import com.telbetix.config.WebupSettings;

import java.util.Locale;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;

/**
 * Gives the {@link ServiceConfig} {@link WebupServiceConfig}: one entry per
 * {@link ConfiguredServiceDefault}, with its default type and URL unless the settings
 * {@code telbetix.service.NAME.type} (PROVIDER, INTERNAL_SERVICE, INTERNAL_EXTERNAL_SERVICE) and
 * {@code telbetix.service.NAME.url} (the back end serving it) say otherwise.
 */
@ApplicationScoped
public class WebupServiceConfigProducer {

	/**
	 * Setting keys are PREFIX + service name + ".type" or ".url", e.g. telbetix.service.NAME.url.
	 */
	public static final String PREFIX = "telbetix.service.";

	@Inject
	private WebupSettings settings;

	@Produces
	@ServiceConfig
	@ApplicationScoped
	public WebupServiceConfig getServiceConfig() {
		final WebupServiceConfig config = new WebupServiceConfig();
		// One entry per ConfiguredServiceDefault, in the order of values().
		for (final ConfiguredServiceDefault d : ConfiguredServiceDefault.values()) {
			final String name = d.getServiceSpec().name();
			final ConfiguredService s = new ConfiguredService();
			s.setName(name);
			final String type = settings.get(PREFIX + name + ".type", null);
			// The type setting is trimmed and upper-cased with Locale.ROOT, so " internal_service
			// " matches; a value valueOf rejects makes the producer fail.
			s.setType(type == null ? d.getDefaultType() : ServiceType.valueOf(type.trim().toUpperCase(Locale.ROOT)));
			// Without a url setting the URL is the default of the ConfiguredServiceDefault.
			s.setUrl(settings.get(PREFIX + name + ".url", d.getDefaultUrl()));
			config.getServices().add(s);
		}
		return config;
	}
}
