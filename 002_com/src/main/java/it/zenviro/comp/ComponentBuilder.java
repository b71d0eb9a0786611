/*
 * Creates UI components reflectively and switches each one to the ketchup view mode when the
 * injected configuration enables ketchup for its component type.
 */
package it.zenviro.comp;

import com.telbetix.ketchup.config.KetchupConfig;
import com.telbetix.ketchup.config.KetchupViewMode;
import com.telbetix.service.config.KupConfig;

import javax.inject.Inject;

/**
 * ComponentBuilder class is needed to instantiate UI components and configure the use of ketchup
 */
public class ComponentBuilder {

    /** Ketchup configuration **/
    @Inject
    @KupConfig
    private KetchupConfig kupConfig;

    /**
     * Needs an accessible no-argument constructor in type; if instantiation fails, the stack trace
     * is printed and an unchecked exception is thrown, so null is never returned.
     */
    public <T extends BasicTelbetixUIComponent> T buildComponent(Class<T> type) {
        T component = null;
        try {
            component = type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
        if (kupConfig.compIsKetchup(component.getComponentType())) {
            component.setCompViewMode(KetchupViewMode.KETCHUP);
        }
        return component;
    }
    
}
