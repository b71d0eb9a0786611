/*
 * Keeps an application-wide list of login events: observed login events are appended, observed
 * logout events are removed, and the list itself is offered for injection through a producer
 * method.
 */
package com.telbetix.comp.login.listener;

import com.telbetix.comp.event.Login;
import com.telbetix.comp.event.Logout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Produces;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class LoginListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(LoginListener.class);

	/**
	 * A copy-on-write list lets readers of the produced list iterate while observer calls add or
	 * remove entries.
	 */
	private List<LoginEvent> loginEntries = new CopyOnWriteArrayList<>();

	void login(@Observes @Login LoginEvent loginEvent) {
		LOGGER.debug("User " + "\"" + loginEvent.getUser() + "\" is logged in");
		getLoginEntries().add(loginEvent);
	}

	void logout(@Observes @Logout LoginEvent loginEvent) {
		LOGGER.debug("User " + "\"" + loginEvent.getUser() + "\" is logged out");
		// Removal goes by LoginEvent equality, so an event not equal to a stored one leaves the
		// list unchanged.
		getLoginEntries().remove(loginEvent);
	}

	@Produces
	public List<LoginEvent> getLoginEntries() {
		return loginEntries;
	}

	public void setLoginEntries(List<LoginEvent> loginEntries) {
		this.loginEntries = loginEntries;
	}


}
