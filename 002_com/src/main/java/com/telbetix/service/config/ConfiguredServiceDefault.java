/*
 * Fixed table of default settings for service specs. Each constant pairs a ServiceSpec with the
 * ServiceType to assume and a default URL, and every constant here leaves that URL null.
 */
package com.telbetix.service.config;

import com.telbetix.service.ServiceSpec;

public enum ConfiguredServiceDefault {
	JA_00_05(ServiceSpec.JA_00_05, ServiceType.PROVIDER, null),
	JA_00_55(ServiceSpec.JA_00_55, ServiceType.PROVIDER, null),
	JA_00_20(ServiceSpec.JA_00_20, ServiceType.PROVIDER, null),
	JA_00_32(ServiceSpec.JA_00_32, ServiceType.PROVIDER, null),
	/**
	 * JA_00_27 is the only default marked as an internal service; all the others default to
	 * PROVIDER.
	 */
	JA_00_27(ServiceSpec.JA_00_27, ServiceType.INTERNAL_SERVICE, null),
	JA_00_44(ServiceSpec.JA_00_44, ServiceType.PROVIDER, null),
	;

	private final ServiceSpec serviceSpec;
	private final ServiceType defaultType;
	private final String defaultUrl;

	private ConfiguredServiceDefault(final ServiceSpec serviceSpec, final ServiceType defaultType, final String defaultUrl) {
		this.serviceSpec = serviceSpec;
		this.defaultType = defaultType;
		this.defaultUrl = defaultUrl;
	}

	public ServiceSpec getServiceSpec() {
		return serviceSpec;
	}

	public ServiceType getDefaultType() {
		return defaultType;
	}

	public String getDefaultUrl() {
		return defaultUrl;
	}

}
