package com.telbetix.comp.sem.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.sem.Semaphore;
import it.zenviro.transformer.smeupele.TelbetixElementData;
import it.zenviro.util.TelbetixID;

/**
 * Loads a semaphore: the single value of its FUN (value, range, thresholds: the answer a gauge
 * reads) with the setup, popup, variables, messages and actions of the answer.
 */
public class SemaphoreDAOTelbetix extends AbstractComponentDAO<Semaphore> implements SemaphoreDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Semaphore buildComponent(String fun) {
		Semaphore s = new Semaphore();
		s.setKey(TelbetixID.nextUUID());
		s.setFun(fun);
		return s;
	}

	@Override
	protected Semaphore reload(Semaphore sem, String fun, Webup webup) {
		// A null or blank FUN leaves the semaphore and its previous data as they were.
		if (fun != null && !fun.trim().isEmpty()) {
			// One answer supplies both the value and the setup, popup, variables, messages and
			// actions applied after it.
			TelbetixElementData data = getTelbetixServiceGateway().get(TelbetixElementData.class, fun);
			sem.setTelbetixElementData(data);
			sem.setDebugInfo(data.getDebugInfo());
			applySetup(sem, data.getSetup());
			ComponentDAO.applyUIPopup(sem, data.getUIPopup());
			executeAndLogAssignments(sem, sem, data.getVariables());
			sendMessages(sem, data.getMessages());
			sem.setActions(data.getActions());
		}
		return sem;
	}
}
