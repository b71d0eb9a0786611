package com.telbetix.comp.knob.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.knob.Knob;
import it.zenviro.transformer.smeupele.TelbetixElementData;
import it.zenviro.util.TelbetixID;

/**
 * Loads a knob: the single value of its FUN with its range (the answer a gauge reads), with the
 * setup, variables and messages of the answer.
 */
public class KnobDAOTelbetix extends AbstractComponentDAO<Knob> implements KnobDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Knob buildComponent(String fun) {
		Knob k = new Knob();
		k.setKey(TelbetixID.nextUUID());
		k.setFun(fun);
		return k;
	}

	@Override
	protected Knob reload(Knob knob, String fun, Webup webup) {
		if (fun != null && !fun.trim().isEmpty()) {
			TelbetixElementData data = getTelbetixServiceGateway().get(TelbetixElementData.class, fun);
			knob.setTelbetixElementData(data);
			knob.setDebugInfo(data.getDebugInfo());
			applySetup(knob, data.getSetup());
			executeAndLogAssignments(knob, knob, data.getVariables());
			sendMessages(knob, data.getMessages());
		}
		return knob;
	}
}
