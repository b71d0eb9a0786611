/*
 * Loads setupDefaults.json from the class's package once, in the constructor, into a two-level map
 * from top-level JSON key to field name to SetupField. Each field's cmp, ext, combo and filter
 * settings are filled by SetupFieldsUtils.setGraphCompConf, and devModeOnly is read here.
 */
package it.zenviro.setup;

import it.zenviro.transformer.smeupobj.input.Defaults;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;

public class SetupDefaults {
	private static final String FILENAME = "setupDefaults.json";
	private static final String NAME_ATTR = "name";
	private static final String DEV_MODE_ONLY = "devModeOnly";

	// If true, setup field names longer than 10 characters are stored under
	// their first 10 characters
	private final boolean shouldTruncate;

	/**
	 * Outer key is the JSON section key; sections with no named fields are left out, so lookups
	 * for them return null.
	 */
	private Map<String, Map<String, SetupField>> map;

	public SetupDefaults(boolean shouldTruncate) {
		this.shouldTruncate = shouldTruncate;
		initMap();
	}

	private void initMap() {
		map = new HashMap<>();
		try (InputStream is = SetupDefaults.class.getResourceAsStream(FILENAME)) {
			JsonObject jsonObject = Defaults.readJson(is);
			jsonObject.entrySet().stream().forEach(entry -> {
				// Each top-level value must be an object holding a "fields" array.
				JsonArray fields = jsonObject.getJsonObject(entry.getKey()).getJsonArray("fields");
				Map<String, SetupField> sfMap = new HashMap<>();
				// Field entries without a name are skipped.
				fields.stream().map(field -> (JsonObject) field).filter(f -> f.containsKey(NAME_ATTR)).map(f -> {
					SetupField sf = new SetupField(f.getString(NAME_ATTR));

					SetupFieldsUtils.setGraphCompConf(f, sf);

					if (f.containsKey(DEV_MODE_ONLY)) {
						sf.setDevModeOnly(f.getBoolean(DEV_MODE_ONLY));
					}

					return sf;
				}).forEach(sf -> {
					// For example "ABCDEFGHIJKL" is stored as "ABCDEFGHIJ"; two names sharing
					// those 10 characters collide and the later one wins.
					if (shouldTruncate && sf.getName().length() > 10) {
						sfMap.put(sf.getName().substring(0, 10), sf);
					} else {
						sfMap.put(sf.getName(), sf);
					}

				});

				if (!sfMap.isEmpty()) {
					map.put(entry.getKey(), sfMap);
				}
			});
		} catch (IOException e) {
			// A read failure is only printed; the map keeps whatever sections were added before
			// it.
			e.printStackTrace();
		}
	}

	public Map<String, Map<String, SetupField>> getMap() {
		return map;
	}
}
