package com.telbetix.comp.edt.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.edt.EDT;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.edt.TelbetixEDT;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.util.TelbetixID;

/**
 * Loads a script editor: runs its FUN and applies the envelope of the answer (setup, popup,
 * variables, messages, actions). The edited member is named by the FUN's first object written as
 * the editor services write it (MB;file;member) and the FUN's parameters are kept as funParametro.
 */
public class EDTDAOTelbetix extends AbstractComponentDAO<EDT> implements EDTDAO {

	private static final long serialVersionUID = 1L;

	static final String MEMBER_TYPE = "MB";

	@Override
	public EDT buildComponent(String fun) {
		EDT e = new EDT();
		e.setKey(TelbetixID.nextUUID());
		e.setFun(fun);
		return e;
	}

	@Override
	protected EDT reload(EDT edt, String fun, Webup webup) {
		// Without a FUN the editor is returned unchanged: no member is set, no parameters are kept
		// and no service is called.
		if (fun == null || fun.trim().isEmpty()) {
			return edt;
		}
		FUN parsed = new FUNParser().parse(fun);
		TelbetixObject o = parsed.getTelbetixObjs(0);
		// Only an MB object names the member, with its parameter as the file and its code as the
		// member. Library and script type are not in the object, so they are carried over from the
		// current member, or left null when there is none.
		if (o != null && MEMBER_TYPE.equalsIgnoreCase(o.getTipo())) {
			Member m = new Member();
			m.setLibrary(edt.getMember() == null ? null : edt.getMember().getLibrary());
			m.setFile(o.getParametro());
			m.setMember(o.getCodice());
			m.setScriptType(edt.getMember() == null ? null : edt.getMember().getScriptType());
			edt.setMember(m);
		}
		// Kept even when the first object is not a member.
		edt.setFunParametro(parsed.getParametro());
		TelbetixEDT answer = getTelbetixServiceGateway().get(TelbetixEDT.class, parsed);
		edt.setDebugInfo(answer.getDebugInfo());
		applySetup(edt, answer.getSetup());
		ComponentDAO.applyUIPopup(edt, answer.getUIPopup());
		executeAndLogAssignments(edt, edt, answer.getVariables());
		sendMessages(edt, answer.getMessages());
		edt.setActions(answer.getActions());
		return edt;
	}
}
