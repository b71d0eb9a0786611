package com.telbetix.ketchup.style;

import java.io.Serializable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class KupCustomStyleHandler implements Serializable
{
  private static final long serialVersionUID = 1L;

  @Inject private KupInternalCustomStyleProvider kupInternalCustomStyleProvider;

  @Inject private KupExternalCustomStyleProvider kupExternalCustomStyleProvider;

  /**
   * Internal styles come before external ones in the joined result. If neither matches, the result
   * is an empty string, never null.
   */
  public String getCustomStyleByClassesAndComponent(String styleClasses, String component) {
    String kupInternalCustomStyle = null;
    String kupExternalCustomStyle = null;
    kupInternalCustomStyle =
        KupCustomStyleUtils.getCustomStyleByClassesAndComponent(
            kupInternalCustomStyleProvider.getKupCustomStyleMap(), styleClasses, component);
    kupExternalCustomStyle =
        KupCustomStyleUtils.getCustomStyleByClassesAndComponent(
            kupExternalCustomStyleProvider.getKupCustomStyleMap(), styleClasses, component);

    // Filter out null or empty values and then join the strings
    return Stream.of(kupInternalCustomStyle, kupExternalCustomStyle)
        .filter(s -> s != null && !s.isEmpty())
        .collect(Collectors.joining(" "));
  }
}
