/*
 * Loads a tree through its DAO from the backend, expands a node whose children are not yet read
 * and checks that they are fetched with the node's own FUN. The check covers where the children
 * land, that the node is marked as retrieved, that the tree keeps the FUN it was loaded with, and
 * the text form of the whole tree after expansion. The backend is shared by the class.
 */
package com.telbetix.comp.tree.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.fun.FunBuilder;
import com.telbetix.totext.TreeToTextConverter;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;
import com.telbetix.config.WebupSettings;

import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.tree.Tree;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.transformer.tree.TelbetixTreeNode;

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

/** A tree loaded by its DAO through CDI from the stand-in back end (stubs/data/PROJECTS-*.xml). */
@EnableWeld
class TreeDAOTelbetixTest {

	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(TreeDAOTelbetix.class, TelbetixServiceGateway.class, GatewayTableDataDAO.class,
			GatewayTreeNodeDataDAO.class, ConnectionFactoryImpl.class, WebUpFUNProvider.class, FunBuilder.class, Webup.class,
			LoocupSession.class, ComponentBuilder.class, WebupSettings.class).activate(SessionScoped.class, RequestScoped.class).build();

	private static StandInBackend backend;

	/**
	 * Injected by the interface; TreeDAOTelbetix is the only implementation among the bean
	 * classes, so it is the one resolved.
	 */
	@Inject
	TreeDAO dao;

	@Inject
	@Current
	Webup webup;

	@BeforeAll
	static void startBackend() throws Exception {
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	/**
	 * Joins the codes of the direct children with commas, e.g. "P1,P2" for the root here.
	 */
	private static String codes(TelbetixTreeNode n) {
		return n.getChildren().stream().map(TelbetixTreeNode::getCodice).collect(Collectors.joining(","));
	}

	/** P2 is a dynamic node: its tasks come from its own FUN when it is expanded, under it (not under a copy of it). */
	@Test
	void nodeExpandsFromItsOwnFun() {
		Tree tree = dao.buildComponent("F(TRE;PROJECTS;TREE)");
		tree.setWebup(webup);
		dao.load(tree, webup);
		// Index 1 is P2, the second child of the root.
		TelbetixTreeNode p2 = tree.getRoot().getChildren().get(1);
		assertEquals("P1,P2", codes(tree.getRoot()));
		// Loading fills only what the first answer holds; P2's children are still to be read.
		assertFalse(p2.isChildrenRetrieved());

		dao.expand(tree, p2);

		// The tasks are added under this very node object, so p2 sees them without looking the
		// node up again.
		assertEquals("P2-T1,P2-T2", codes(p2));
		assertTrue(p2.isChildrenRetrieved());
		// Expanding runs the node's FUN without replacing the FUN of the tree.
		assertEquals("F(TRE;PROJECTS;TREE)", tree.getFun());
		String n = System.lineSeparator();
		// The text lists nodes depth first, one per line with a trailing separator: P1 already had
		// its child from the load, while P2's two come from the expansion.
		assertEquals(String.join(n, Arrays.asList("Project P1", "Design di Project P1", "Project P2", "Build di Project P2",
				"Test di Project P2")) + n, new TreeToTextConverter().convert(tree));
	}
}
