/*
 * Copies graphical component settings from a JSON object onto a SetupField, either from a parsed
 * object or from a JSON string parsed first. Attributes are applied only when present, so absent
 * ones leave the field's current values. Combo values are built last, from either an explicit
 * comboValues array or the V2SINO flag.
 */
package it.zenviro.setup;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class SetupFieldsUtils {
	private static final String CMP_ATTR = "cmp";
	private static final String EXT_ATTR = "ext";
	private static final String VALUE_ATTR = "value";
	private static final String TEXT_ATTR = "text";
	private static final String COMBO_VALUES_ATTR = "comboValues";
	private static final String V2SINO_ATTR = "V2SINO";
	private static final String COMBO_FROM_DATA_ATTR = "comboValuesFromData";

	private static final String COLUMN_OBJ_FILTER = "columnObjFilter";

	/**
	 * A parse failure of any Throwable type becomes a RuntimeException that carries the input
	 * string, and the reader is closed either way.
	 */
	public static void setGraphCompConf(String jsonString, SetupField sf) {
		JsonReader jsonReader = Json.createReader(new StringReader(jsonString));
		JsonObject jsonObject = null;
		try {
			jsonObject = jsonReader.readObject();
		} catch (Throwable ex) {
			throw new RuntimeException("Error reading this json string: " + jsonString);
		} finally {
			jsonReader.close();
		}

		setGraphCompConf(jsonObject, sf);
	}

	public static void setGraphCompConf(JsonObject jsonObject, SetupField sf) {
		// A null object leaves the field unchanged.
		if (jsonObject == null)
			return;

		if (jsonObject.containsKey(CMP_ATTR)) {
			sf.setGraphComp(jsonObject.getString(CMP_ATTR));
		}

		if (jsonObject.containsKey(EXT_ATTR)) {
			sf.setExt(jsonObject.getString(EXT_ATTR));
		}

		if (jsonObject.containsKey(COMBO_FROM_DATA_ATTR)) {
			sf.setComboValuesFromData(jsonObject.getBoolean(COMBO_FROM_DATA_ATTR));
		}

		if (jsonObject.containsKey(COLUMN_OBJ_FILTER)) {
			sf.setColumnObjFilter(jsonObject.getString(COLUMN_OBJ_FILTER));
		}

		initComboValues(sf, jsonObject);
	}

	private static void initComboValues(SetupField sf, JsonObject f) {
		// An explicit comboValues key wins over V2SINO. With comboValues [{"value":"A"}] and
		// V2SINO true, the entry lacks text, so the list stays empty and nothing is set.
		if (f.containsKey(COMBO_VALUES_ATTR)) {
			JsonArray comboValues = f.getJsonArray(COMBO_VALUES_ATTR);
			List<TelbetixObject> list = new ArrayList<>();
			comboValues.forEach(cv -> {
				JsonObject jo = (JsonObject) cv;
				if (jo.containsKey(VALUE_ATTR) && jo.containsKey(TEXT_ATTR)) {
					TelbetixObject so = new TelbetixObject();
					so.setCodice(jo.getString(VALUE_ATTR));
					so.setTesto(jo.getString(TEXT_ATTR));
					list.add(so);
				}
			});

			if (!list.isEmpty()) {
				sf.setComboValues(list);
			}
		} else if (f.containsKey(V2SINO_ATTR) && f.getBoolean(V2SINO_ATTR)) {
			// Default combo values for V2SINO field
			List<TelbetixObject> list = new ArrayList<>();

			TelbetixObject yes = new TelbetixObject();
			yes.setCodice("Yes");
			yes.setTesto("Si");
			list.add(yes);

			TelbetixObject no = new TelbetixObject();
			no.setCodice("No");
			no.setTesto("No");
			list.add(no);

			sf.setComboValues(list);
		}
	}
}
