/*
 * Turns a fun template into text or into a parsed FUN. When a session is present and its lira
 * symbol differs from "£", every "£" is replaced by it; the arguments are then filled into the
 * {0}, {1} placeholders by MessageFormat. The build methods parse that text with FUNParser, and
 * the FunHelper overloads take their template from the helper.
 */
package com.telbetix.fun;

import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import java.io.Serializable;
import java.text.MessageFormat;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class FunBuilder implements Serializable {

	private static final long serialVersionUID = 1L;
	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	public FUN build(FunHelper funHelper, Object... arguments) {
		return buildStrFun(funHelper.getFun(), arguments);
	}

	public FUN buildStrFun(String funTemplate, Object... arguments) {
		String fun = buildAsStringStrFun(funTemplate, arguments);
		return new FUNParser().parse(fun);
	}

	public String buildAsString(FunHelper funHelper, Object... arguments) {
		return buildAsStringStrFun(funHelper.getFun(), arguments);
	}

	public String buildAsStringStrFun(String funTemplate, Object... arguments) {
		// "lira" access
		if (getLoocupSession() != null) {
			String lira = getLoocupSession().getLira();
			// For example, with lira "X" the template "£A {0}" and argument "B" give "XA B".
			if (lira != null && !"£".equals(lira)) {
				funTemplate = funTemplate.replace("£", lira);
				funTemplate = funTemplate.replace("£", lira);
			}
		}

		// MessageFormat treats single quotes as quoting, so a literal apostrophe in the template
		// must be written twice.
		funTemplate = MessageFormat.format(funTemplate, arguments);

		return funTemplate;
	}

	public LoocupSession getLoocupSession() {
		// Resolves the current session through the injected Instance on each call; without an
		// injected Instance it returns null and no symbol is replaced.
		return loocupSessionInstance != null ? loocupSessionInstance.get() : null;
	}

}
