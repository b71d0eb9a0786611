/*
 * Holds a JSON value for a component shown as HTML, along with editor options read from setup
 * attributes. Each option getter checks its setup attribute first. Mode and modes fall back to the
 * local fields only when the attribute is missing or empty, and the four feature flags are enabled
 * in that case.
 */
package it.zenviro.comp.json;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents an edit-able JSON component.
 */
public class JSON extends BasicTelbetixUIComponent {

    private static final long serialVersionUID = 1L;
    
    private String value;
    /**
     * Default mode. getMode returns it only while the JSO_MODE setup attribute is missing or
     * empty, so setMode changes this fallback, not the attribute.
     */
    private String mode= "view";
    private List<String> modes = new ArrayList<String>();
    
    /**
     * Empty constructor.
     */
    public JSON(){
        
    }
    
    public JSON(String key) {
        super(key);
    }
    
    public String getVarValue(){
        // Builds the editor variable name from the component key, so key "k1" gives
        // "wJsonEditor_k1".
        return "wJsonEditor_"+getKey();
    }
    
    public boolean isSearchEnabled(){
        // Enabled when the attribute is missing or empty. Otherwise only a case-insensitive "Yes"
        // enables it, so "no" or any other text disables it. The three flags below follow the same
        // rule.
        return !existsAndNotEmptyAttr(SetupFieldType.JSO_SEARCH) || "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.JSO_SEARCH));
    }
    
    public boolean isNavBarEnabled(){
        return !existsAndNotEmptyAttr(SetupFieldType.JSO_NAV_BAR) || "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.JSO_NAV_BAR));
    }
    
    public boolean isStaBarEnabled(){
        return !existsAndNotEmptyAttr(SetupFieldType.JSO_STA_BAR) || "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.JSO_STA_BAR));
    }
    
    public boolean isHistoryEnabled(){
        return !existsAndNotEmptyAttr(SetupFieldType.JSO_HISTORY) || "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.JSO_HISTORY));
    }
    
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    
    public String getMode() {
        if(existsAndNotEmptyAttr(SetupFieldType.JSO_MODE)){
            return getResolvedAttrValue(SetupFieldType.JSO_MODE);
        }else{
            return mode;
        }
    }
    
    public void setMode(String mode) {
        this.mode = mode;
    }
    
    public List<String> getModes() {
        if(existsAndNotEmptyAttr(SetupFieldType.JSO_MODES)){
            String jsoModes = getResolvedAttrValue(SetupFieldType.JSO_MODES);
            // Splits on semicolons, so "view;code" gives [view, code]. The list is fixed-size and
            // rebuilt on each call, and setModes does not affect it while the attribute is set.
            return Arrays.asList(jsoModes.split(";"));
        }else{
            return modes;
        }
    }
    
    public void setModes(List<String> modes) {
        this.modes = modes;
    }
    
    @Override
    public ComponentType getComponentType(){
        return ComponentType.JSO;
    }

    @Override
    public List<ComponentType> getViewAs() {
        return VIEWAS_HTM;
    }
}
