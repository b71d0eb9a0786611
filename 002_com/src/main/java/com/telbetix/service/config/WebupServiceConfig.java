/*
 * Holds a list of configured services and a list of shared config items, with case-insensitive
 * lookups by service name or item key. Both getters put an empty list in place on first call when
 * none was set, or when null was set, so the lookups never face a null list. Every lookup reads
 * the lists through those getters.
 */
package com.telbetix.service.config;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.stream.IntStream;

public class WebupServiceConfig {

	private List<ConfiguredService> services;

	private List<SharedConfigItem> sharedConfigItems;

	// shortcut to retrieve by name
	public ConfiguredService getServiceByName(final String name) {
		// When two names differ only by case, findAny gives no promise which one is returned; no
		// match yields null.
		return getServices().stream().filter(s -> s.getName().equalsIgnoreCase(name)).findAny().orElse(null);
	}

	// shortcut to retrieve by name
	public int getServiceIndexByName(final String name) {
		// Gives the position of the first match, e.g. name "abc" against names [X, ABC] gives 1;
		// -1 when absent, so callers must check before indexing.
		final OptionalInt index = IntStream.range(0, getServices().size()).filter(i -> getServices().get(i).getName().equalsIgnoreCase(name)).findFirst();
		return index.isPresent() ? index.getAsInt() : -1;
	}

	public List<ConfiguredService> getServices() {
		if (services == null) {
			services = new ArrayList<>();
		}
		return services;
	}

	public void setServices(final List<ConfiguredService> services) {
		this.services = services;
	}

	public List<SharedConfigItem> getSharedConfigItems() {
		if (sharedConfigItems == null) {
			sharedConfigItems = new ArrayList<>();
		}
		return sharedConfigItems;
	}

	public void setSharedConfigItems(final List<SharedConfigItem> sharedConfigItems) {
		this.sharedConfigItems = sharedConfigItems;
	}

	// shortcut to retrieve by key
	public SharedConfigItem getSharedConfigItemByKey(final String key) {
		// Same rule as the service lookup: matching ignores case, and a missing key yields null.
		return getSharedConfigItems().stream().filter(ss -> ss.getKey().equalsIgnoreCase(key)).findAny().orElse(null);
	}

	// shortcut to retrieve by key
	public int getSharedConfigIndexByKey(final String key) {
		final OptionalInt index = IntStream.range(0, getSharedConfigItems().size()).filter(i -> getSharedConfigItems().get(i).getKey().equalsIgnoreCase(key)).findFirst();
		return index.isPresent() ? index.getAsInt() : -1;
	}

}
