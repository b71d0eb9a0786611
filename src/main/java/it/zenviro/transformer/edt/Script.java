package it.zenviro.transformer.edt;

import java.io.Serializable;
import java.util.Objects;

/**
 * The script type of an edited member: the configuration name that selects its tag suggestions.
 * Equal by configuration, as it keys the suggestions cache.
 */
public class Script implements Serializable {

	private static final long serialVersionUID = 1L;

	private String configuration;

	public Script(String configuration) {
		this.configuration = configuration;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash use only the configuration, and two null configurations are equal.
		// Changing the configuration of a cache key loses its entry.
		return o instanceof Script && Objects.equals(configuration, ((Script) o).configuration);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(configuration);
	}

	@Override
	public String toString() {
		return "Script[" + configuration + "]";
	}
}
