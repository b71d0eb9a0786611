/*
 * Bundles the CDI-injected handles that FUN pre-execution steps need: the component manager, four
 * event sources and a lazily resolved current Webup. Steps get this object passed along the chain
 * and use it to fire events or look up the Webup.
 */
package com.telbetix.webui.execution;

import com.telbetix.annotation.Current;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.gui.ViewUpdate;

import it.zenviro.comp.gui.Diesis;
import it.zenviro.comp.gui.GraphicSetup;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

/**
 * Service object containing CDI dependencies needed to execute FUN
 * <p>
 * {@code ComponentManager} (used to access and create UI components) is accessed through CDI here.
 */
public class ExecutionContext {

    /**
     * Held as an Instance, so the Current-qualified Webup is looked up each time getWebup is
     * called, not once at injection.
     */
    @Inject
    @Current
    private Instance<Webup> webupInstance;

    // UI FACTORY
    @Inject
    private ComponentManager componentManager;

    @Inject
    private Event<Diesis> completeFunEvent;

    @Inject
    private Event<GraphicSetup> gsEvent;

    /**
     * The same payload type feeds two separate event streams, told apart only by the DataUpdate
     * and ViewUpdate qualifiers.
     */
    @Inject
    @DataUpdate
    private Event<IdentifiableComponent> updateDataEvent;

    @Inject
    @ViewUpdate
    private Event<IdentifiableComponent> updateViewEvent;

    public Event<Diesis> getCompleteFunEvent() {
        return completeFunEvent;
    }

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public Event<GraphicSetup> getGsEvent() {
        return gsEvent;
    }

    public Event<IdentifiableComponent> getUpdateDataEvent() {
        return updateDataEvent;
    }

    public Event<IdentifiableComponent> getUpdateViewEvent() {
        return updateViewEvent;
    }

    /**
     * Calls get() on every call, so the result follows whatever bean is current at that moment.
     */
    public Webup getWebup() {
        return getWebupInstance().get();
    }

    Instance<Webup> getWebupInstance() {
        return webupInstance;
    }

    /**
     * Package-private; lets same-package code swap the Instance that getWebup reads from.
     */
    void setWebupInstance(Instance<Webup> webupInstance) {
        this.webupInstance = webupInstance;
    }
}
