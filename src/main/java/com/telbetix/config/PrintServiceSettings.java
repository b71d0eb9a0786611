package com.telbetix.config;

import com.telbetix.annotation.RdsPrintingServiceEndpoint;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;

/**
 * The address of the printing service (PDF export of a table, H53 prints through it), the setting
 * {@value #RDS_PRINTING_URL}. Unset, the value is null and the callers give their own message.
 */
@ApplicationScoped
public class PrintServiceSettings {

	public static final String RDS_PRINTING_URL = "telbetix.rdsprinting.url";

	@Inject
	private WebupSettings settings;

	@Produces
	@RdsPrintingServiceEndpoint
	public String getRdsPrintingServiceEndpoint() {
		// The default is null, not "", so callers can tell that no address is set.
		return settings.get(RDS_PRINTING_URL, null);
	}
}
