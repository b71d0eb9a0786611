package com.telbetix.comp.fbk.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.fbk.FBK;
import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.util.TelbetixID;

/**
 * Loads a feedback (FBK, and the ACT, INT, FLU types): the answer of its FUN carries only messages,
 * actions, setup, popup and variables.
 */
public class FBKDAOTelbetix extends AbstractComponentDAO<FBK> implements FBKDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public FBK buildComponent(String fun) {
		FBK f = new FBK();
		f.setKey(TelbetixID.nextUUID());
		f.setFun(fun);
		return f;
	}

	@Override
	protected FBK reload(FBK fbk, String fun, Webup webup) {
		// Without a FUN the feedback keeps its previous data.
		if (fun != null && !fun.trim().isEmpty()) {
			FBKData data = getTelbetixServiceGateway().get(FBKData.class, fun);
			// The whole answer is kept as data. Actions are not set on the component separately;
			// they stay inside the stored answer.
			fbk.setData(data);
			fbk.setDebugInfo(data.getDebugInfo());
			applySetup(fbk, data.getSetup());
			ComponentDAO.applyUIPopup(fbk, data.getUIPopup());
			executeAndLogAssignments(fbk, fbk, data.getVariables());
			sendMessages(fbk, data.getMessages());
		}
		return fbk;
	}
}
