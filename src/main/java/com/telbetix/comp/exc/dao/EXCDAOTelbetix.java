package com.telbetix.comp.exc.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.exc.EXC;
import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.exc.TelbetixEXC;
import it.zenviro.util.TelbetixID;

/**
 * Loads an EXC: the link or the HTML document its FUN answers. A link keeps its raw text, the data
 * its value evaluated in the component's variables (re-evaluated on a reload without FUN); a
 * document is both the HTML document and the data.
 */
public class EXCDAOTelbetix extends AbstractComponentDAO<EXC> implements EXCDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public EXC buildComponent(String fun) {
		EXC e = new EXC();
		e.setKey(TelbetixID.nextUUID());
		e.setFun(fun);
		return e;
	}

	@Override
	protected EXC reload(EXC exc, String fun, Webup webup) {
		if (fun == null || fun.trim().isEmpty()) {
			// Without a FUN a link is evaluated again against the current variables, so a changed
			// variable changes the data. A document is kept as it is.
			if (exc.hasLink()) {
				exc.setData(exc.evaluateExpression(exc.getLink()));
			}
			return exc;
		}
		TelbetixEXC answer = getTelbetixServiceGateway().get(TelbetixEXC.class, fun);
		String data = answer.getData() == null ? "" : answer.getData();
		// Both are cleared first, so an answer of the other kind, or of neither kind, leaves no
		// stale link or document.
		exc.setLink(null);
		exc.setHTMLDocument(null);
		if (answer.isLink()) {
			exc.setLink(data.trim());
			exc.setData(exc.evaluateExpression(data.trim()));
		} else if (answer.isDocument()) {
			exc.setHTMLDocument(data);
			exc.setData(data);
		} else {
			exc.setData("");
		}
		exc.setDebugInfo(answer.getDebugInfo());
		applySetup(exc, answer.getSetup());
		ComponentDAO.applyUIPopup(exc, answer.getUIPopup());
		// The answer's variables are assigned after the link was evaluated above, so they only
		// affect the next evaluation.
		executeAndLogAssignments(exc, exc, answer.getVariables());
		sendMessages(exc, answer.getMessages());
		exc.setActions(answer.getActions());
		return exc;
	}
}
