/*
 * Tests that the editor page works on an EDT component through its key alone. The component is
 * built from a FUN, loaded through the DAO from the StandInBackend and made the current component
 * of the injected Webup. The test then calls the page's backup, toggleSplit and examine in that
 * order. The content is changed between backup and examine, so the assertions can show which call
 * took a copy of the content at which moment.
 */
package com.telbetix.webui.docs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.EDT;
import com.telbetix.comp.edt.SuggestionsCache;
import com.telbetix.comp.edt.SuggestionsService;
import com.telbetix.comp.edt.dao.EDTDAO;
import com.telbetix.comp.edt.dao.EDTDAOTelbetix;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.ComponentManagerImpl;
import com.telbetix.fun.FunBuilder;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;


import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The source editor of a member, worked from its page: backup, split, examination (stubs/data/EDITOR-OPEN.xml). */
@EnableWeld
class EditorPageTest {

	/**
	 * Only the listed classes are beans in this container, so every injection point of the test
	 * and of these beans must resolve among them. The session and request contexts are activated
	 * so beans of those scopes can be created without a web request.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(EditorPage.class, EditorSuggestions.class, EDTDAOTelbetix.class,
			SuggestionsService.class, SuggestionsCache.class, ComponentManagerImpl.class, TelbetixServiceGateway.class,
			ConnectionFactoryImpl.class, WebUpFUNProvider.class, FunBuilder.class, Webup.class, LoocupSession.class)
			.activate(SessionScoped.class, RequestScoped.class).build();

	private static StandInBackend backend;

	@Inject
	@Current
	Webup webup;
	@Inject
	EDTDAO dao;
	@Inject
	EditorPage page;

	@BeforeAll
	static void startBackend() throws Exception {
		// startAsProvider also sets ConnectionFactoryImpl.PROVIDER_URL to the back end's URL, so
		// connections made during the test go to it.
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		// Clears the provider property before stopping, so it does not outlive this class.
		backend.stopAsProvider();
	}

	@Test
	void backupSplitAndExaminationOfTheMember() {
		// The order is build, attach the Webup, load, then register. The page is given only the
		// key, so setComponent must come before the page calls.
		final EDT e = dao.buildComponent("F(EDT;EDITOR;OPEN) 1(MB;SCP_SCH;DEMO)");
		e.setWebup(webup);
		dao.load(e, webup);
		webup.setComponent(e);
		// Set after load, so the backup copies this text and not the loaded source.
		e.setContent("::SEZ Nam(A)");

		// Copies the current content, "A", into the backup; the change on the next line does not
		// reach it, as the first assertion checks.
		page.backup(e.getKey());
		e.setContent("::SEZ Nam(B)");
		page.toggleSplit(e.getKey());
		// Takes its own copy of the content, now "B", which getBackupExamine returns below.
		page.examine(e.getKey());

		assertEquals("::SEZ Nam(A)", e.getBackup());
		assertTrue(e.isDisplaySplit());
		assertTrue(e.isDisplayExamine());
		// DEMO is the code in the FUN's 1(MB;SCP_SCH;DEMO) object, so the first examined entry is
		// the member itself.
		assertEquals("DEMO", e.getExamine().getFirst().getName());
		assertEquals("::SEZ Nam(B)", e.getBackupExamine());
	}
}
