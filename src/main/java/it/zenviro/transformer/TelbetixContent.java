/*
 * Serializable base that the script editor, feedback and form answers extend without adding
 * fields, so they carry the same envelope, raw text and originating FUN request. Values go in
 * through setters and come back through getters. The only logic is in the two list setters, which
 * turn null into an empty list.
 */
package it.zenviro.transformer;

import com.telbetix.service.GatewayFunRequest;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.emulator.EmulationRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the small per-component answers (document, link, feedback...): the answer envelope
 * (setup, variables, messages, actions, popup, emulation request), the raw answer and the FUN request
 * that produced it.
 */
public abstract class TelbetixContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String debugInfo;
	private Setup setup;
	private TelbetixVariables variables;
	/**
	 * Starts empty, and setMessages replaces null with a new list, so getMessages never returns
	 * null. Callers can add to the returned list directly.
	 */
	private List<TelbeTixMessage> messages = new ArrayList<>();
	private List<Action> actions = new ArrayList<>();
	private UIPopup uiPopup;
	private EmulationRequest emulationRequest;
	private GatewayFunRequest gatewayFunRequest;

	/**
	 * The raw answer text.
	 */
	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	public Setup getSetup() {
		return setup;
	}

	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	public TelbetixVariables getVariables() {
		return variables;
	}

	public void setVariables(TelbetixVariables variables) {
		this.variables = variables;
	}

	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		// Keeps the caller's list itself rather than copying it, so later changes to that list
		// show up here.
		this.messages = messages == null ? new ArrayList<>() : messages;
	}

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		// Same rule as setMessages: null becomes a fresh empty list, and any other list is stored
		// as given.
		this.actions = actions == null ? new ArrayList<>() : actions;
	}

	public UIPopup getUIPopup() {
		return uiPopup;
	}

	public void setUIPopup(UIPopup uiPopup) {
		this.uiPopup = uiPopup;
	}

	public EmulationRequest getEmulationRequest() {
		return emulationRequest;
	}

	public void setEmulationRequest(EmulationRequest emulationRequest) {
		this.emulationRequest = emulationRequest;
	}

	public GatewayFunRequest getGatewayFunRequest() {
		return gatewayFunRequest;
	}

	public void setGatewayFunRequest(GatewayFunRequest gatewayFunRequest) {
		this.gatewayFunRequest = gatewayFunRequest;
	}
}
