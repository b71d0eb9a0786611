package com.telbetix.ketchup.style;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class KupCustomStyleUtils {

  /**
   * Given the provided input stream, it compiles the kup style map and returns it
   */
  public static Map<String, Map<String, String>> readKupStyleMap(InputStream is) {
    // Expects an object of objects whose inner values are all strings. Any other value type
    // throws, and nothing is caught here.
    Map<String, Map<String, String>> kupCustomStyleMap = new HashMap<>();
    try (JsonReader jsonReader = Json.createReader(is)) {
      JsonObject customStyleObj = jsonReader.readObject();
      customStyleObj
          .entrySet()
          .stream()
          .forEach(
              k -> {
                Map<String, String> styleClassMap = new HashMap<>();
                JsonObject styleClassObj = customStyleObj.getJsonObject(k.getKey());
                styleClassObj
                    .entrySet()
                    .stream()
                    .forEach(
                        j -> styleClassMap.put(j.getKey(), styleClassObj.getString(j.getKey())));
                kupCustomStyleMap.put(k.getKey(), styleClassMap);
              });
    }
    return kupCustomStyleMap;
  }

  public static String getCustomStyleByClassAndComponent(
      Map<String, Map<String, String>> kupCustomStyleMap, String styleClass, String component) {
    if (MapUtils.isEmpty(kupCustomStyleMap)
        || StringUtils.isEmpty(styleClass)
        || component == null || kupCustomStyleMap.get(styleClass) == null) return null;

    // Component is upper-cased before lookup, so inner keys must be upper case; styleClass is
    // matched exactly.
    return kupCustomStyleMap.get(styleClass).get(component.toUpperCase());
  }

  /**
   * Given a class string and a component string, it returns the custom style string to apply
   * to the component
   */
  public static String getCustomStyleByClassesAndComponent(
      Map<String, Map<String, String>> kupCustomStyleMap, String styleClasses, String component) {
    // Returns null on empty input but "" when no class matches, and callers must handle both.
    if (MapUtils.isEmpty(kupCustomStyleMap)
        || StringUtils.isEmpty(styleClasses)
        || component == null) return null;
    String customStyle = "";

    // Iterate over the class array and combine the styles
    for (String styleClass : styleClasses.split(" ")) {
      String customStyleByStyleClass =
          getCustomStyleByClassAndComponent(kupCustomStyleMap, styleClass, component);
      // Each match is prefixed by a space. Example: classes "a b" that match "x" and "y" give " x
      // y", with a leading space.
      customStyle =
          StringUtils.isEmpty(customStyleByStyleClass)
              ? customStyle
              : customStyle
                  + " "
                  + getCustomStyleByClassAndComponent(kupCustomStyleMap, styleClass, component);
    }
    return customStyle;
  }
}
