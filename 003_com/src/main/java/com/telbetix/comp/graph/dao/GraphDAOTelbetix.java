/*
 * Creates graph components whose data is a table loaded by running a fun, and keeps their axes and
 * graph types in step with that data. A built graph gets a fresh key. reload fetches the table,
 * applies its setup, clears user data and sends the messages. A graph that replaces a component
 * already holding data takes that data instead of loading it.
 */
package com.telbetix.comp.graph.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.setup.wizard.SetupWizardUtils;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupField;
import it.zenviro.util.TelbetixID;

import java.util.List;

import javax.enterprise.event.Observes;

public class GraphDAOTelbetix extends TelbetixTableDAO<Graph> implements GraphDAO{
	private static final long serialVersionUID = 1L;

	@Override
	public void beforeReplace(TelbetixUIComponent from, Graph to) {
		// Only a data component has data to reuse; any other source goes through the inherited
		// replacement.
		if(from instanceof TelbetixDataComponent) {
			// reuse the data already loaded by the source component
			to.setData(((TelbetixDataComponent) from).getData());
			to.setLoaded(true);
			init(to);
			getViewUpdateEvent().fire(to);
		}else {
			super.beforeReplace(from, to);
		}
	} 
	
	@Override
	public Graph buildComponent(String f) {
		Graph g = getComponentBuilder().buildComponent(Graph.class);
		g.setKey(TelbetixID.nextUUID());
		g.setFun(f);
		return g;
	}
	
	/**
	 * Clears axes and graph types, both when data is reused and after a setup change.
	 */
	private void init(Graph g) {
		g.setAxes(null);
		g.setGraphTypes((List) null);		
	}

	@Override
	public void initComboValuesFromData(SetupField sf, Graph comp) {
		SetupWizardUtils.initComboValuesFromTelbetixTable(comp.getData(), sf);
	}
	@Override
	protected Graph reload(Graph graph, String funToLaunch, Webup webup) {
		graph.setData(new UITelbetixTable(loadTelbetixTable(funToLaunch)));
		applySetup(graph, graph.getData().getSetup());
		// Any user data from an earlier load is dropped once new data is in place.
		graph.setUserData(null);
		sendMessages(graph);
		return graph;
	}
	
	public void setupChanged(@Observes SetupChangedEvent<Graph> event) {
		if(event.getComp() != null) {
			init(event.getComp());
		}
	}
}
