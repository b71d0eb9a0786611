package com.telbetix.totext;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * @param <T> type of component to be converted to text
 */
public interface ComponentToTextConverter<T extends TelbetixUIComponent> {
    /**
     * Returns a plain-text rendering of the given component.
     */
    public String convert(T component);    
}
