/*
 * Builds gauge components and, on reload, fetches the FUN's element data through the service
 * gateway and applies it to the gauge; a null or blank FUN leaves the gauge unchanged.
 */
package com.telbetix.comp.gauge.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gauge.Gauge;
import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.smeupele.TelbetixElementData;
import it.zenviro.util.TelbetixID;

/**
 * Loads a gauge: the single value of its FUN with its range and thresholds.
 */
public class GaugeDAOTelbetix extends AbstractComponentDAO<Gauge> implements GaugeDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Gauge buildComponent(String fun) {
		Gauge g = new Gauge();
		g.setKey(TelbetixID.nextUUID());
		g.setFun(fun);
		return g;
	}

	@Override
	protected Gauge reload(Gauge gauge, String fun, Webup webup) {
		if (fun != null && !fun.trim().isEmpty()) {
			TelbetixElementData data = getTelbetixServiceGateway().get(TelbetixElementData.class, fun);
			// No UI popup and no actions are taken from this answer, unlike the EXC and field
			// DAOs.
			gauge.setTelbetixElementData(data);
			gauge.setDebugInfo(data.getDebugInfo());
			applySetup(gauge, data.getSetup());
			executeAndLogAssignments(gauge, gauge, data.getVariables());
			sendMessages(gauge, data.getMessages());
		}
		return gauge;
	}
}
