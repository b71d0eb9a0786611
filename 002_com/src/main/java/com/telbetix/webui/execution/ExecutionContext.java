/*
 * Bundles the injected collaborators that pre-execution steps need: the component manager, the
 * current Webup, and CDI event channels for completed funs, graphic setups, confirmations, and
 * data or view updates. FunPreExecutor passes a single instance to the first step, and doChain
 * hands that same instance on to each following step.
 */
package com.telbetix.webui.execution;

import com.telbetix.annotation.Current;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.event.ConfirmOperationEvent;
import com.telbetix.gui.ViewUpdate;

import it.zenviro.comp.gui.Diesis;
import it.zenviro.comp.gui.GraphicSetup;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class ExecutionContext {
	@Inject
	@Current
	private Instance<Webup> webupInstance;
	@Inject
	private ComponentManager componentManager;
	@Inject
	private Event<Diesis> completeFunEvent;

	@Inject
	private Event<GraphicSetup> gsEvent;

	@Inject
	private Event<ConfirmOperationEvent> confirmEvent;

	/**
	 * updateDataEvent and updateViewEvent have the same payload type, IdentifiableComponent. Only
	 * their qualifiers differ, and the qualifier decides which observers receive a fired
	 * component.
	 */
	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> updateDataEvent;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> updateViewEvent;

	public ExecutionContext() {
	}

	public Event<Diesis> getCompleteFunEvent() {
		return completeFunEvent;
	}

	public ComponentManager getComponentManager() {
		return componentManager;
	}

	public Event<GraphicSetup> getGsEvent() {
		return gsEvent;
	}

	public Event<ConfirmOperationEvent> getConfirmEvent() {
		return confirmEvent;
	}

	public Event<IdentifiableComponent> getUpdateDataEvent() {
		return updateDataEvent;
	}

	public Event<IdentifiableComponent> getUpdateViewEvent() {
		return updateViewEvent;
	}

	public Webup getWebup() {
		// The Webup is looked up from the Instance on every call rather than being kept in a
		// field.
		return getWebupInstance().get();
	}

	Instance<Webup> getWebupInstance() {
		return webupInstance;
	}

	void setWebupInstance(Instance<Webup> webupInstance) {
		this.webupInstance = webupInstance;
	}

}
