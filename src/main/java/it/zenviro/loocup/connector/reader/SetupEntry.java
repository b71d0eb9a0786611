package it.zenviro.loocup.connector.reader;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One named setup of a component key, as an answer's {@code <Setup _Type=".." Name="..">} element gives it.
 * The attributes hold "Name" and "_Type" as well as the setup attributes.
 */
public class SetupEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The exact string marks a temporary setup. isTempSetup compares it case-sensitively.
	 */
	public static final String TEMP_SETUP_NAME = "\u00a7__TMP_SETUP__\u00a7";

	private final String name;
	/**
	 * Insertion order is kept. The map is live and callers fill it through getAttributes.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<>();

	/** @param name null (or "") for the default setup of its key */
	public SetupEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public boolean isTempSetup() {
		return TEMP_SETUP_NAME.equals(name);
	}

	@Override
	public String toString() {
		// Only a null name omits the brackets, so an empty name prints "[]".
		return "SetupEntry" + (name == null ? "" : "[" + name + "]") + attributes;
	}
}
