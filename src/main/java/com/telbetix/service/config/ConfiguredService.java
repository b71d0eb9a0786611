package com.telbetix.service.config;

/**
 * One service of the web-up service configuration: its name (a ServiceSpec, see
 * ConfiguredServiceDefault), who serves it and, for a provider, its URL.
 */
public class ConfiguredService {

	/**
	 * The name of a ServiceSpec constant, as WebupServiceConfigProducer sets it; the setting keys
	 * are built from it.
	 */
	private String name;
	private ServiceType type;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public ServiceType getType() {
		return type;
	}

	public void setType(final ServiceType type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}
}
