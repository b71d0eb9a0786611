/*
 * Checks that firing a @ComponentDestroyed event for a screen passes the event on to each
 * component of its sections, and that a second firing for the same screen reaches none of them
 * again. A small application-scoped observer records each UnknownComponent it is told about;
 * because it is application scoped, the instance injected into the test is the same one that
 * receives the events. The screen is built by hand, with no backend, and ends marked DESTROYED.
 */
package com.telbetix.comp.scheda.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.ComponentManagerImpl;
import com.telbetix.data.TelbetixFacadeImpl;
import com.telbetix.fun.FunBuilder;
import com.telbetix.webui.ComponentDestroyed;
import com.telbetix.webui.execution.CompTypeExecutionStep;
import com.telbetix.webui.execution.CronologyExecutionStep;
import com.telbetix.webui.execution.DiesisStep;
import com.telbetix.webui.execution.ExecutionContext;
import com.telbetix.webui.execution.FunPreExecutor;
import com.telbetix.webui.execution.FunTypeExecutionStep;
import com.telbetix.webui.execution.GraphModeStep;
import com.telbetix.webui.execution.GraphicSetupStep;
import com.telbetix.webui.execution.NotifyStep;
import com.telbetix.webui.execution.TransformAtoF;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.connection.pool.ConnectionFactoryImpl;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;

/** A destroyed screen passes the event on to its components, once. */
@EnableWeld
class SchedaTearDownTest {

	/** Records the components told they are destroyed, other than screens. */
	@ApplicationScoped
	static class Destroyed {
		/**
		 * Receives one entry per destroyed UnknownComponent, so its size counts the notifications.
		 */
		private final List<TelbetixUIComponent> seen = new ArrayList<>();

		List<TelbetixUIComponent> seen() {
			return seen;
		}

		/**
		 * The parameter type limits this observer to UnknownComponent events with the qualifier,
		 * so the event fired for the screen itself is never recorded.
		 */
		void on(@Observes @ComponentDestroyed final UnknownComponent c) {
			seen.add(c);
		}
	}

	/**
	 * Destroyed must be listed to be a bean; otherwise its observer method never runs.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(SchedaDAOSMEUP.class, FUNToScheda.class, TelbetixFacadeImpl.class,
			FunPreExecutor.class, ExecutionContext.class, ComponentManagerImpl.class, TransformAtoF.class, FunBuilder.class,
			GraphModeStep.class, NotifyStep.class, CronologyExecutionStep.class, FunTypeExecutionStep.class, GraphicSetupStep.class,
			DiesisStep.class, CompTypeExecutionStep.class, ConnectionFactoryImpl.class, Webup.class, LoocupSession.class,
			Destroyed.class).activate(SessionScoped.class, RequestScoped.class).build();

	@Inject
	@ComponentDestroyed
	Event<Scheda> destroyedEvent;

	@Inject
	Destroyed destroyed;

	@Test
	void childrenAreToldOnceOnly() {
		Scheda s = new Scheda();
		Section section = new Section();
		s.addSection(section);
		section.getComponents().add(new UnknownComponent());
		section.getComponents().add(new UnknownComponent());

		// The same screen is destroyed twice; the second event must not reach the children again.
		destroyedEvent.fire(s);
		destroyedEvent.fire(s);

		// Two children notified once each give 2; a repeated pass would give 4.
		assertEquals(2, destroyed.seen().size());
		assertEquals(Scheda.sch_destroy_status.DESTROYED, s.getDestroyStatus());
	}
}
