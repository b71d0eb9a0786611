/*
 * Holds one node of the box layout tree: nested sections or leaf content, plus orientation, size,
 * collapsing, title, columns and a CSS style map. A plain serializable bean; fields not filled
 * stay null.
 */
package com.telbetix.ketchup.dto.comp.box.layout;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class KupBoxLayoutSectionDTO implements Serializable
{
    private final static long serialVersionUID = 1L;
    
    private Boolean horizontal;
    private Boolean collapsible;
    /**
     * When filled by the converter, holds a CSS size with its unit, such as "30px" or "40%".
     */
    private String dim;
    private String id;
    private String title;
    /**
     * Not set by convertSection; only the setter fills it.
     */
    private String cssClass;
    private Integer columns;
    private List<KupBoxLayoutSectionDTO> sections;
    private List<KupBoxLayoutObjectDTO> content;
    private Map<String, String> style;
    
    public Integer getColumns() {
    	return columns;
    }

    public List<KupBoxLayoutObjectDTO> getContent() {
    	return content;
    }
    
    public String getDim() {
    	return dim;
    }
    
    public String getId() {
    	return id;
    }
    
    public List<KupBoxLayoutSectionDTO> getSections() {
    	return sections;
    }
    
    public Map<String, String> getStyle() {
    	return style;
    }
    
    public String getTitle() {
    	return title;
    }
    
    /**
     * Returns Boolean, so a section never marked collapsible yields null; callers unboxing it must
     * check first, as with isHorizontal and getColumns.
     */
    public Boolean isCollapsible() {
    	return collapsible;
    }
    
    public Boolean isHorizontal() {
    	return horizontal;
    }
    
    public void setCollapsible(Boolean collapsible) {
    	this.collapsible = collapsible;
    }
    
    public void setColumns(Integer columns) {
    	this.columns = columns;
    }
    
    public void setContent(List<KupBoxLayoutObjectDTO> content) {
    	this.content = content;
    }
    
    public void setDim(String dim) {
    	this.dim = dim;
    }
    
    public void setHorizontal(Boolean horizontal) {
    	this.horizontal = horizontal;
    }
    
    public void setId(String id) {
    	this.id = id;
    }
    
    public void setSections(List<KupBoxLayoutSectionDTO> sections) {
    	this.sections = sections;
    }
    
    public void setStyle(Map<String, String> style) {
    	this.style = style;
    }
    
    public void setTitle(String title) {
    	this.title = title;
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }
}
