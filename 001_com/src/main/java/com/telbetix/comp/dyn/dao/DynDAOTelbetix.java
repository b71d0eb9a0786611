package com.telbetix.comp.dyn.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

/**
 * Implementation of <code>ComponentDAO</code> for dynamic containers: it
 * reloads the delegate component through the facade.
 */
public class DynDAOTelbetix extends AbstractComponentDAO<Dyn> implements DynDAO {
    @Override
    public Dyn buildComponent(final String fun) {
        final Dyn c = new Dyn();
        c.setFun(fun);
        return c;
    }

    @Inject
    private TelbetixFacade telbetixFacade;

    @Inject
    @ComponentDestroyed
    private Event<TelbetixUIComponent> componentDestroyedSource;

    @Override
    public void applySetup(Dyn comp, Setup setup) {
        // A non-empty setup merges key by key into an existing dyn setup, replacing the entries of
        // each key it carries and leaving other keys intact.
        if (setup != null && !setup.isEmpty()) {
            if (comp.getDynSetup() != null) {
                setup.getSetupKeys()
                        .forEach(key -> comp.getDynSetup().setAllSetupEntries(key, setup.getAllSetupEntries(key)));
            } else {
                comp.setDynSetup(setup);
            }
        }
        // Title and context are always overwritten, even with empty values; the users-setup flag
        // only when given.
        if (setup != null) {
            if (comp.getDynSetup() != null) {
                comp.getDynSetup().setTitle(setup.getTitle());
                comp.getDynSetup().setContext(setup.getContext());
                if (null != setup.getIsUsersSetupDisabled()) {
                    comp.getDynSetup().setIsUsersSetupDisabled(setup.getIsUsersSetupDisabled());
                }
            } else {
                // Reached only for an empty setup when none was stored yet, so the dyn still gets
                // a setup object.
                comp.setDynSetup(setup);
            }
        }
    }

    /**
     * Fires an event signaling that the container having dyn as its root
     * component has been destroyed and children removed.
     *
     * @param d
     */
    private void childrenRemoved(Dyn d) {
        // The event carries the delegate, not the dyn itself, so observers see the child component
        // as destroyed.
        getComponentDestroyedSource().fire(d.getDelegate());
    }

    Event<TelbetixUIComponent> getComponentDestroyedSource() {
        return componentDestroyedSource;
    }

    TelbetixFacade getTelbetixFacade() {
        return telbetixFacade;
    }

    @Override
    protected Dyn reload(Dyn dyn, String funToLaunch, Webup webup) {
        Dyn d = dyn;
        // The old delegate is reported destroyed before reloading, so listeners drop it before the
        // new one is built.
        childrenRemoved(d);
        return reloadDynDelegate(dyn, funToLaunch);
    }

    private Dyn reloadDynDelegate(Dyn dyn, String fun) {
        // Loads only when the FUN program names a known component type other than DYN (a slot of
        // the same FUN would load itself without end); otherwise the dyn is returned without a new
        // delegate even though the old one was already reported destroyed.
        ComponentType.fromFunComponentName(new FUNParser().parse(fun).getProgramma())
                .filter(t -> t != ComponentType.DYN)
                .ifPresent(t -> getTelbetixFacade().load(dyn, fun));
        return dyn;
    }

    /**
     * When a Dyn component is destroyed, we raise an event to signal that it's
     * child component have all been destroyed.
     *
     * @param dyn
     */
    public void onDynDestroyed(@Observes @ComponentDestroyed Dyn dyn) {
        // Destroying the dyn also reports its delegate destroyed.
        childrenRemoved(dyn);
    }

    void setComponentDestroyedSource(Event<TelbetixUIComponent> componentDestroyedSource) {
        this.componentDestroyedSource = componentDestroyedSource;
    }

    void setTelbetixFacade(TelbetixFacade telbetixFacade) {
        this.telbetixFacade = telbetixFacade;
    }

}
