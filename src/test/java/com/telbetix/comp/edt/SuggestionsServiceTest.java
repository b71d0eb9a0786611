/*
 * Asks SuggestionsService for completions at a cursor position in a script's text, with the real
 * gateway, connection pool and FUN builder in a Weld container that has session and request scopes
 * active. The answer comes from a StandInBackend, which is started once for the class and stopped
 * after its last test. The test checks both the kind of token found at the cursor and the ordered
 * texts of the offered items.
 */
package com.telbetix.comp.edt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.fun.FunBuilder;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.edt.Script;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Suggestions of the source editor at the cursor, from the stand-in back end (stubs/data/B_SER_72-*.xml). */
@EnableWeld
class SuggestionsServiceTest {

	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(SuggestionsService.class, SuggestionsCache.class, TelbetixServiceGateway.class,
			ConnectionFactoryImpl.class, WebUpFUNProvider.class, FunBuilder.class, Webup.class, LoocupSession.class)
			.activate(SessionScoped.class, RequestScoped.class).build();

	private static StandInBackend backend;

	@Inject
	SuggestionsService suggestions;

	@BeforeAll
	static void startBackend() throws Exception {
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	/** After a known tag and the first letter of an attribute, the tag's attributes of that letter are offered. */
	@Test
	void attributesOfTheTagAtTheCursor() {
		// File, member and script type name the script being edited, and they are passed to the
		// service with the event.
		final Member m = new Member();
		m.setFile("SCP_SCH");
		m.setMember("DEMO");
		m.setScriptType(new Script("SCH"));
		// The cursor numbers 1 and 7 go with this two-line text; the expected items both begin
		// with T, the last letter typed on the second line.
		final Suggestion s = suggestions.getSuggestion(new EDTCompleteEvent("::VAR x\n::SEZ T", 1, 7, m));
		assertEquals(TokenGroup.Type.ATTRIBUTE, s.getTokenGroup().getType());
		// Order matters: the list is compared as the service returns it, and each text ends in "()
		// ".
		assertEquals(Arrays.asList("Tit() ", "Typ() "),
				s.getSuggestionItems().stream().map(SuggestionItem::getText).collect(Collectors.toList()));
	}
}
