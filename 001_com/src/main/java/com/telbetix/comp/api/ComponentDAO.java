package com.telbetix.comp.api;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupField;
import it.zenviro.setup.TelbetixVariables;

/**
 * Create and inject components when needed, apply setup to the components,
 * prepare components for use, load their data sets.
 *
 * @param <T> the component
 */
public interface ComponentDAO<T extends TelbetixUIComponent> {

    /**
     * Sets the popup on the component, unless it is null or empty.
     *
     * @param comp the component
     * @param p the popup
     */
    static void applyUIPopup(TelbetixUIComponent comp, UIPopup p) {
        // A null or empty popup leaves any popup already on the component in place, so this can
        // never clear one.
        if (p != null && !p.isEmpty()) {
            comp.setUIPopup(p);
        }
    }

    /**
     * Applies setup contained in <code>setup</code>
     *
     * @param comp the component to which we apply setup
     * @param setup the setup
     */
    void applySetup(T comp, Setup setup);

    /**
     * Returns a component of type <code>T</code> and injects dependencies if
     * needed.
     *
     * @param fun
     * @return
     */
    default public T buildComponent(String fun) {
        // Implementations that create components must override this; the default fails for every
        // call.
        throw new UnsupportedOperationException("Not implemented yet for component");
    }

    /**
     * Load <code>comp</code> using the information contained in <code>w</code>
     * to create a proper FUN call and loading setup information
     *
     * @param comp
     * @param w
     * @return
     */
    T load(T comp, Webup w);

    /**
     * When component's setup has changed we call this method passing the
     * component; it can be used to readjust some parameters such as width and
     * height
     *
     * @param comp
     */
    void update(T comp);

    /**
     * Inits and sets component values for combo boxes if needed, i.e. when
     * setup containes ATTOBJ, ATTKEY and ATTCLS
     *
     * @param field the setup field tha could need values for populating a combo
     * box
     * @param comp the underlying component
     */
    void initComboValuesFromData(SetupField field, T comp);

    /**
     * Allows switching from one component to another say if a new name arrives
     * when component is already in use
     *
     * @param current the component now in use
     * @param target the component to which we switch to
     */
    void switchTo(TelbetixUIComponent current, T target);

    /*
     * Executes the assignments contained in vars moving them from one
     * component to another and logs them.
     */
    void executeAndLogAssignments(TelbetixUIComponent fromComp, TelbetixUIComponent dstComp, TelbetixVariables vars);

    /**
     * Sends a message to component handling message processing for certain
     * kinds of messages
     *
     * @param comp the component
     * @param msg the message
     */
    void sendMessage(TelbetixUIComponent comp, TelbeTixMessage msg);

}
