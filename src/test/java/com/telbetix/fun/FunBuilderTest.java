/*
 * Checks that FunBuilder turns a FunHelper template and arguments into a FUN, inserting the
 * session's symbol before the arguments, both as a parsed FUN and as a string. Weld gives the
 * builder and the test the same session-scoped LoocupSession, so the symbol set by the test is the
 * one the builder reads.
 */
package com.telbetix.fun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.telbetix.connector.fun.FUN;

import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;

@EnableWeld
class FunBuilderTest {

	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(FunBuilder.class, LoocupSession.class).activate(SessionScoped.class).build();

	@Inject
	FunBuilder funBuilder;

	@Inject
	@CurrentSession
	LoocupSession session;

	/** EDTAutocompleteService.getFiles: the session's symbol replaces the pound sign, then the arguments are filled in. */
	@Test
	void buildsFunFromTemplateWithSessionSymbol() {
		// The symbol lives in the session, so it must be set before the build for the pound sign
		// to be replaced.
		session.setLira("$");
		FUN f = funBuilder.build(FunHelper.EDT_FILE_MEMBERS, "QRPGSRC", "MYLIB");
		assertEquals("EXB", f.getProgramma());
		assertEquals("B$SER_72", f.getFunzione());
		// The two arguments fill File and Lib in order.
		assertEquals("File(QRPGSRC) Lib(MYLIB)", f.getParametro());
	}

	/** TelbetixUpdater.getFun: the *SETUP FUN it builds is the one its setup response check recognises. */
	@Test
	void inputPanelSetupFun() {
		// Eleven arguments, filled into the template by position; empty strings leave their fields
		// empty.
		String fun = funBuilder.buildAsString(FunHelper.INPUT_PANEL, "*SETUP", "LOA32_SE", "T1(J5) P1(EDT_SCH/G.SET.MAT)", "u-1",
				"<UiTelbetix/>", "", "NAME", "G1", "", "NAME");
		assertTrue(fun.startsWith("F(EXU;LOA32_SE;*SETUP)") && fun.contains("P1(EDT_"), fun);
		// The parser's setup part shows where each argument landed, with the id u-1 wrapped in
		// braces.
		assertEquals("ID({u-1}) CGr(G1) Fld(NAME) Ext() RowId() FocusFld(NAME)", new com.telbetix.telbetix.connector.fun.FUNParser().parse(fun).getSetupSetup());
	}
}
