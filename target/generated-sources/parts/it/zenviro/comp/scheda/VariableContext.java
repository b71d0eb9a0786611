package it.zenviro.comp.scheda;

import java.io.Serializable;
import java.util.Map;

/**
 * A scope of named string variables, linked to a parent scope so a lookup can fall back outward.
 */
public interface VariableContext extends Serializable {

    VariableContext.ContextType getContextType();

    VariableContext getParent();

    /**
     * looks for the value of 'name' in it and its parents
     */
    String findValue(String name);

    String getValue(String name);

    void putValue(String name, String value);

    void setParent(VariableContext parent);

    /**
     * the map of the local variables
     */
    Map<String, String> getVariables();

    String getDebugInfo();

    /**
     * The kind of scope a context belongs to.
     */
    enum ContextType {

        WUP, EXD, SEC, SSC, COM
    }
}
