/*
 * Holds a box layout as a list of top-level sections plus a horizontal flag; a plain serializable
 * bean with no logic, so sections stays null until set.
 */
package com.telbetix.ketchup.dto.comp.box.layout;

import java.io.Serializable;
import java.util.List;

public class KupBoxLayoutDTO implements Serializable
{
    private final static long serialVersionUID = 1L;
    
    /**
     * Held by reference: the getter returns the same list given to setSections, so changes to that
     * list show through.
     */
    private List<KupBoxLayoutSectionDTO> sections;
    
    private boolean horizontal;
    
    public List<KupBoxLayoutSectionDTO> getSections() {
    	return sections;
    }
    
    public boolean isHorizontal() {
    	return horizontal;
    }
    
    public void setHorizontal(boolean horizontal) {
    	this.horizontal = horizontal;
    }
    
    public void setSections(List<KupBoxLayoutSectionDTO> sections) {
    	this.sections = sections;
    }
    
}
