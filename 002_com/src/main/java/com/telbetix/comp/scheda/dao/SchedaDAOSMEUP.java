/*
 * Rebuilds a Scheda from a FUN and manages the destruction of the components it holds. reload
 * first fires a destroyed event for each component in each section. It then transforms the FUN
 * into the Scheda, sends its messages and may run the page's auto dynamisms. The observers relay
 * destroy and remove events from a Scheda to its children.
 */
package com.telbetix.comp.scheda.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.event.ComponentRemovedEvent;
import com.telbetix.webui.ComponentDestroyed;
import com.telbetix.webui.ComponentRemoved;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.comp.scheda.Section;

import java.util.List;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedaDAOSMEUP extends AbstractComponentDAO<Scheda> implements SchedaDAO
{

	private static final Logger		LOGGER	= LoggerFactory.getLogger(SchedaDAOSMEUP.class);

	@Inject
	private FUNToScheda				funToScheda;
	@Inject
	@ComponentDestroyed
	private Event<TelbetixUIComponent>	componentDestroyedSource;

	@Inject
	@ComponentRemoved
	private Event<ComponentRemovedEvent> componentRemovedSource;

	@Override
	public Scheda buildComponent(String f)
	{
		Scheda s = getComponentBuilder().buildComponent(Scheda.class);
		s.setFun(f);
		return s;
	}

	Event<TelbetixUIComponent> getComponentDestroyedSource()
	{
		return componentDestroyedSource;
	}

	public Event<ComponentRemovedEvent> getComponentRemovedSource() {
		return componentRemovedSource;
	}

	public void setComponentRemovedSource(Event<ComponentRemovedEvent> componentRemovedSource) {
		this.componentRemovedSource = componentRemovedSource;
	}

	FUNToScheda getFunToScheda()
	{
		return funToScheda;
	}

	private String getMainComponentFun(Webup webup)
	{
		return webup != null ? webup.getComponent().getFun() : null;
	}

	@Override
	public void notifyDestroy(Scheda s)
	{
		// Fires one event per child, section by section, in list order.
		s.getSections().stream().forEach(sez -> sez.getComponents().stream().forEach(c -> getComponentDestroyedSource().fire(c)));
	}

	public void onComponentDestroyed(@Observes @ComponentDestroyed Scheda s)
	{
		if (s.getDestroyStatus() != null)
		{
			switch (s.getDestroyStatus())
			{
				case DESTROYED:
					LOGGER.info("ALERT! trying to redestroy EXD yet destroyed. EXD: " + s.getFun() + " - main component: "
							+ getMainComponentFun(s.getWebup()));
					return;
				case DESTROYING:
					LOGGER.info(
							"ALERT! trying to destroy EXD with destroy process in progress. EXD: " + s.getFun() + " - main component: "
									+ getMainComponentFun(s.getWebup()));
					return;
				default:
					break;
			}
		}
		// Status becomes DESTROYING before notifying, so a repeated event during the cascade is
		// logged and ignored. Afterward, DESTROYED blocks any later attempt. A null status or any
		// other value lets destruction proceed.
		s.setDestroyStatus(Scheda.sch_destroy_status.DESTROYING);
		notifyDestroy(s);
		s.setDestroyStatus(Scheda.sch_destroy_status.DESTROYED);
	}

	public void onComponentRemoved(@Observes @ComponentRemoved ComponentRemovedEvent ev) {
		TelbetixUIComponent comp = ev.getCompRef();
		// Only Scheda references are relayed. For each child, a new event copies the destroyed
		// flag and points at that child.
		if (comp == null || !(comp instanceof Scheda)) {
			return;
		}
		Scheda s = (Scheda)comp;
		for (Section sez : s.getSections()) {
			for (TelbetixUIComponent c : sez.getComponents()) {
				ComponentRemovedEvent ev1 = new ComponentRemovedEvent();
				ev1.setDestroyed(ev.isDestroyed());
				ev1.setCompRef(c);
				getComponentRemovedSource().fire(ev1);
			}
		}	
	}
	
	@Override
	protected Scheda reload(Scheda s, final String funToLaunch, Webup webup)
	{
		// This runs even when funToLaunch is null or empty; the Scheda then keeps its old sections
		// after their components were notified.
		notifyDestroy(s);

		try
		{
			if (null != funToLaunch && !funToLaunch.isEmpty())
			{
				s = getFunToScheda().transform(s, funToLaunch, webup);
			}
		}
		catch (XMLStreamException e)
		{
			// An XML parse error stops the reload; the old children are already destroyed.
			throw new IllegalStateException("Unable to transform FUN " + funToLaunch, e);
		}
		
		sendMessages(s);

		if (manageAncestorsAutodynamisms(s))
		{
			webup.executeAutoDynamisms();
		}

		return s;
	}

	private boolean manageAncestorsAutodynamisms(Scheda s)
	{
		List<? extends TelbetixUIComponent> ancestorList = s.getAncestors();
		// Checks the second-to-last ancestor: with three ancestors, index 1 is tested. With fewer
		// than two, the result is false without indexing the list.
		return ancestorList.size() >= 2 && ancestorList.get(ancestorList.size() - 2).isLoaded();
	}

	void setComponentDestroyedSource(Event<TelbetixUIComponent> componentDestroyedSource)
	{
		this.componentDestroyedSource = componentDestroyedSource;
	}

	void setFun2scheda(FUNToScheda fun2scheda)
	{
		this.funToScheda = fun2scheda;
	}

}
