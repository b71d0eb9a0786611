/*
 * buildComponent gives a new component a fresh key and its FUN; reload then asks the service
 * gateway for the FUN's answer and copies its flags, data and debug info. It applies setup,
 * variables and messages only when the answer is content.
 */
package com.telbetix.comp.htm.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.htm.Htm;
import it.zenviro.transformer.TelbetixContent;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.util.TelbetixID;

/**
 * Loads an HTML component: the document or the link its FUN answers; a link is evaluated in the
 * component's variables.
 */
public class HtmDAOTelbetix extends AbstractComponentDAO<Htm> implements HtmDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Htm buildComponent(String fun) {
		Htm h = new Htm();
		h.setKey(TelbetixID.nextUUID());
		h.setFun(fun);
		return h;
	}

	@Override
	protected Htm reload(Htm htm, String fun, Webup webup) {
		if (fun != null && !fun.trim().isEmpty()) {
			TelbetixHtm answer = getTelbetixServiceGateway().get(TelbetixHtm.class, fun);
			htm.setHasLink(answer.isLink());
			htm.setHasDocument(answer.isDocument());
			String data = answer.getData() == null ? "" : answer.getData();
			// Null answer data is read as empty. Link text is trimmed before it is evaluated,
			// while document text keeps its whitespace.
			htm.setData(answer.isLink() ? htm.evaluateExpression(data.trim()) : data);
			htm.setDebugInfo(answer.getDebugInfo());
			if (answer instanceof TelbetixContent) {
				TelbetixContent c = (TelbetixContent) answer;
				applySetup(htm, c.getSetup());
				executeAndLogAssignments(htm, htm, c.getVariables());
				sendMessages(htm, c.getMessages());
			}
		}
		return htm;
	}
}
