/*
 * Serves as the WUP-type variable context: a flat name-to-value store backed by a HashMap, without
 * parent chaining. findValue and getValue both read the same local map, and findValue also logs at
 * FINEST whether the name was present. The id is created lazily on the first getId call, so
 * toString prints a null id until getId has run once.
 */
package it.zenviro.comp.scheda;

import it.zenviro.util.TelbetixID;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Webup implements VariableContext {

    private static final Logger LOGGER;
    private static final long serialVersionUID = 1L;
    /**
     * getVariables hands out this live map, so callers that modify it change the context directly;
     * HashMap accepts a null name or value, and both an absent name and a stored null read back as
     * null.
     */
    private final Map<String, String> variables;
    private String debugInfo;
    private String id;
    static {
        LOGGER = Logger.getLogger(Webup.class.getName());
    }

    public Webup() {
        variables = new HashMap<>();
    }

    /**
     * looks for the value of 'name' among the local variables
     */
    @Override
    public String findValue(String name) {
        // containsKey only chooses the log message; the result comes from get, so a name mapped to
        // null logs as found yet still returns null.
        if (variables.containsKey(name)) {
            LOGGER.log(Level.FINEST, "I found variable ''{0}'' in {1}", new Object[]{name, this.toString()});
        } else {
            LOGGER.log(Level.FINEST, "Variable ''{0}'' not found in {1}.",
                    new Object[]{name, this.toString()});
        }
        return variables.get(name);
    }

    @Override
    public VariableContext.ContextType getContextType() {
        return VariableContext.ContextType.WUP;
    }

    public String getId() {
        if (null == this.id) {
            this.id = TelbetixID.randomUUID();
        }
        return id;
    }

    @Override
    public VariableContext getParent() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getValue(String name) {
        return variables.get(name);
    }

    /**
     * the map of the local variables
     */
    @Override
    public Map<String, String> getVariables() {
        return variables;
    }

    @Override
    public void putValue(String name, String value) {
        variables.put(name, value);
    }

    @Override
    public void setParent(VariableContext parent) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String toString() {
        return "Webup{" + "id=" + id + '}';
    }

    @Override
    public String getDebugInfo() {
        return debugInfo;
    }

}
