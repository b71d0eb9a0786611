package com.telbetix.ketchup.utils;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Map;

/**
 * Maps an object to an inline style map and a CSS class string.
 */
public interface KupObjectStyler {

  /** Used to obtain the style from the object */
  public Map<String, String> getStyle(TelbetixObject object);

  /** Used to obtain the css class string from the object */
  public String getCssClass(TelbetixObject object);
}
