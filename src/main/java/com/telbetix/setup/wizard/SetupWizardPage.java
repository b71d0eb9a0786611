package com.telbetix.setup.wizard;

import com.telbetix.comp.login.LoginBean;
import com.telbetix.data.ComponentManager;
import com.telbetix.event.MessageEvent;
import com.telbetix.webui.PageMessages;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The setup wizard of a component's toolbar: opens the setup form of the component
 * ({@link SetupWizardDAO#load}), keeps it while the user edits it and applies it
 * ({@link SetupWizardDAO#applySetup}), which redraws the component.
 */
@Named("setupWizard")
@SessionScoped
public class SetupWizardPage implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(SetupWizardPage.class);

	@Inject
	private Instance<SetupWizardDAO> dao;

	@Inject
	private Instance<ComponentManager> componentManager;

	@Inject
	private Event<MessageEvent> messageEvent;

	/**
	 * At most one wizard per session; opening another replaces it only when its load succeeds.
	 */
	private SetupWizard wizard;

	/** The wizard open now, null when none is. */
	public SetupWizard getWizard() {
		return wizard;
	}

	/** True when the wizard is open on the component. */
	public boolean isOpenOn(final TelbetixUIComponent comp) {
		// Compared by key, so another instance of the same component still matches.
		return wizard != null && comp != null && wizard.getComp().getKey().equals(comp.getKey());
	}

	public String open(final String key) {
		final TelbetixUIComponent c = componentManager.get().getIdentifiableComponentByKey(key);
		// An unknown key or a component of another class leaves the current wizard as it is.
		if (c instanceof BasicTelbetixUIComponent) {
			final SetupWizard sw = new SetupWizard((BasicTelbetixUIComponent) c);
			// The new wizard is kept only when run reports success; otherwise the previous one
			// stays.
			if (run(() -> dao.get().load(sw))) {
				wizard = sw;
			}
		}
		return LoginBean.WEBUP_PAGE;
	}

	public String apply() {
		// On failure the wizard stays open, so the user's edits are kept.
		if (wizard != null && run(() -> dao.get().applySetup(wizard))) {
			wizard = null;
		}
		return LoginBean.WEBUP_PAGE;
	}

	public String close() {
		wizard = null;
		return LoginBean.WEBUP_PAGE;
	}

	private boolean run(final Runnable step) {
		return PageMessages.run(messageEvent, LOGGER, "Setup wizard", step);
	}
}
