/*
 * buildComponent gives the editor a fresh key and its FUN. reload reads the FUN's answer through
 * the service gateway and sets the text and debug info. It applies setup, variables and messages
 * only when the answer is content.
 */
package com.telbetix.comp.json.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.json.JSON;
import it.zenviro.transformer.TelbetixContent;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.util.TelbetixID;

/**
 * Loads a JSON editor: the JSON text is the document its FUN answers (the answer of an HTM FUN).
 */
public class JsonDAOTelbetix extends AbstractComponentDAO<JSON> implements JsonDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public JSON buildComponent(final String fun) {
		final JSON j = new JSON();
		j.setKey(TelbetixID.nextUUID());
		j.setFun(fun);
		return j;
	}

	@Override
	protected JSON reload(final JSON json, final String fun, final Webup webup) {
		// A null or blank FUN skips loading and returns the editor unchanged.
		if (fun != null && !fun.trim().isEmpty()) {
			final TelbetixHtm answer = getTelbetixServiceGateway().get(TelbetixHtm.class, fun);
			// Null data becomes an empty value; other text is trimmed.
			json.setValue(answer.getData() == null ? "" : answer.getData().trim());
			json.setDebugInfo(answer.getDebugInfo());
			if (answer instanceof TelbetixContent) {
				final TelbetixContent c = (TelbetixContent) answer;
				applySetup(json, c.getSetup());
				executeAndLogAssignments(json, json, c.getVariables());
				sendMessages(json, c.getMessages());
			}
		}
		return json;
	}
}
