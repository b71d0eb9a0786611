/*
 * Declares lookup of UI components by id or key, from the current view or a given component, and
 * in-place replacement of a component below a start component.
 */
package com.telbetix.data;

import it.zenviro.comp.TelbetixUIComponent;

public interface ComponentManager {
  
  public boolean replaceTelbetixUIComponentById(String id, TelbetixUIComponent start, TelbetixUIComponent newComponent);

  public boolean replaceTelbetixUIComponentByKey(String key, TelbetixUIComponent start, TelbetixUIComponent newComponent);

  TelbetixUIComponent getIdentifiableComponentById(String id);

  TelbetixUIComponent getIdentifiableComponentById(TelbetixUIComponent source, String id);
  
  TelbetixUIComponent getIdentifiableComponentByKey(String key);

}
