package it.zenviro.transformer.smeupobj.input;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * Default attribute values of the graphic components, read once from the class-path resource
 * {@value #RESOURCE} next to this class: an object whose keys are component codes ("Inr", "Cal"...)
 * and whose values are objects of attribute name to value, e.g. {@code {"Inr": {"Len": "15"}}}.
 * Without the resource no component has defaults.
 */
public final class Defaults {

	static final String RESOURCE = "graphCompDefaults.json";

	/**
	 * volatile, so the double-checked lock in defaults() publishes a fully built instance.
	 */
	private static volatile Defaults instance;

	private final Map<String, Map<String, String>> map = new HashMap<>();

	private Defaults(JsonObject json) {
		json.forEach((comp, v) -> {
			// Entries whose value is not an object are skipped.
			if (v.getValueType() == JsonValue.ValueType.OBJECT) {
				// Non-string values keep their JSON text: 15 gives "15" and true gives "true".
				// Each map is unmodifiable.
				Map<String, String> attrs = new HashMap<>();
				((JsonObject) v).forEach((k, a) -> attrs.put(k, a.getValueType() == JsonValue.ValueType.STRING
						? ((JsonString) a).getString() : a.toString()));
				map.put(comp, Collections.unmodifiableMap(attrs));
			}
		});
	}

	public static Defaults defaults() {
		if (instance == null) {
			synchronized (Defaults.class) {
				if (instance == null) {
					try (InputStream is = Defaults.class.getResourceAsStream(RESOURCE)) {
						// A malformed resource throws here and leaves instance null, so each later
						// call retries the load.
						instance = new Defaults(readJson(is));
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				}
			}
		}
		return instance;
	}

	/**
	 * The defaults of a component (attribute name to value), null when it has none.
	 */
	public Map<String, String> get(String comp) {
		// Null for a code with no entry. The returned map cannot be modified.
		return map.get(comp);
	}

	/**
	 * The JSON object of a stream; an empty object for a null stream (a missing resource).
	 */
	public static JsonObject readJson(InputStream is) {
		if (is == null) {
			// A missing resource gives an empty object, so every component then has no defaults.
			return JsonValue.EMPTY_JSON_OBJECT;
		}
		try (JsonReader r = Json.createReader(is)) {
			return r.readObject();
		}
	}
}
