/*
 * Builds text editors through the component builder, each with a fresh key and its FUN. A reload
 * asks the gateway for the HTM answer to a non-blank FUN, and its data becomes the editor's
 * content. Setup, variables and messages are applied only when that answer is also a
 * TelbetixContent.
 */
package com.telbetix.comp.ted.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.ted.TED;

import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.TelbetixContent;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.util.TelbetixID;

/**
 * Loads a text editor: its text (or markdown) is the document its FUN answers (the answer of an HTM FUN).
 */
public class TedDAOTelbetix extends AbstractComponentDAO<TED> implements TedDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public TED buildComponent(final String fun) {
		final TED t = getComponentBuilder().buildComponent(TED.class);
		t.setKey(TelbetixID.nextUUID());
		t.setFun(fun);
		return t;
	}

	@Override
	protected TED reload(final TED ted, final String fun, final Webup webup) {
		if (fun != null && !fun.trim().isEmpty()) {
			final TelbetixHtm answer = getTelbetixServiceGateway().get(TelbetixHtm.class, fun);
			// Null data is stored as an empty string, so a loaded editor holds empty text rather
			// than null.
			ted.setContent(answer.getData() == null ? "" : answer.getData());
			ted.setDebugInfo(answer.getDebugInfo());
			if (answer instanceof TelbetixContent) {
				final TelbetixContent c = (TelbetixContent) answer;
				applySetup(ted, c.getSetup());
				executeAndLogAssignments(ted, ted, c.getVariables());
				sendMessages(ted, c.getMessages());
			}
		}
		return ted;
	}
}
