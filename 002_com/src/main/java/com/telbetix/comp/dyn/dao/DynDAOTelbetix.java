/*
 * Applies setup to Dyn components and reloads them through the facade. A reload first fires a
 * component-destroyed event for the Dyn's delegate. It then loads the fun only when the program
 * parsed from it names a known ComponentType; otherwise the Dyn is returned unchanged. A destroyed
 * Dyn observed through the event also fires the same delegate event.
 */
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

public class DynDAOTelbetix extends AbstractComponentDAO<Dyn> implements DynDAO {
	@Inject
	private TelbetixFacade telbetixFacade;
	
	@Inject
	@ComponentDestroyed
	private Event<TelbetixUIComponent> componentDestroyedSource;
	
	@Override
	public void applySetup(Dyn comp, Setup setup) {
		// A non-empty setup is merged key by key into an existing dyn setup, replacing each key's
		// entries; with no existing one, the setup object itself is stored.
		if (setup != null && !setup.isEmpty()) {
			if(comp.getDynSetup() != null) {
				setup.getSetupKeys().forEach(key -> comp.getDynSetup().setAllSetupEntries(key, setup.getAllSetupEntries(key)));
			}else {
				comp.setDynSetup(setup);
			}
		}
		
		if(setup != null) {
			// Runs even for an empty setup: title and context are always overwritten, null
			// included, while the users-setup flag changes only when given.
			if(comp.getDynSetup() != null) {
				comp.getDynSetup().setTitle(setup.getTitle());
				comp.getDynSetup().setContext(setup.getContext());
				if(null != setup.getIsUsersSetupDisabled()) {
					comp.getDynSetup().setIsUsersSetupDisabled(setup.getIsUsersSetupDisabled());
				}
			}else {
				comp.setDynSetup(setup);
			}
		}
	}

	private void childrenRemoved(Dyn d) {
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
		childrenRemoved(d);
		return reloadDynDelegate(dyn, funToLaunch);
	}
	
	private Dyn reloadDynDelegate(Dyn d, String f) {
		ComponentType.fromFunComponentName(new FUNParser().parse(f).getProgramma())
				.ifPresent(t ->	getTelbetixFacade().load(d, f));
		return d;
	}

	
	public void onDynDestroyed(@Observes @ComponentDestroyed Dyn dyn) {
		childrenRemoved(dyn);
	}
	
	void setComponentDestroyedSource(Event<TelbetixUIComponent> componentDestroyedSource) {
		this.componentDestroyedSource = componentDestroyedSource;
	}
	
	void setTelbetixFacade(TelbetixFacade telbetixFacade) {
		this.telbetixFacade = telbetixFacade;
	}
}
