package com.telbetix.webui;

import com.telbetix.event.MessageEvent;

import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;

import java.util.function.Supplier;

import javax.enterprise.event.Event;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;

/**
 * Messages of the page beans: a text for the user as a {@link MessageEvent}, and page actions whose
 * failure reaches the user as a message (the back end's refusal as it is, else the text of the cause that failed).
 */
public final class PageMessages {

	private PageMessages() {
	}

	public static void fire(final Event<MessageEvent> messages, final TelbeTixMessage m) {
		final MessageEvent e = new MessageEvent();
		e.setTelbetixMessage(m);
		messages.fire(e);
	}

	public static void fire(final Event<MessageEvent> messages, final TelbeTixMessage.Gravity gravity, final String text) {
		final TelbeTixMessage m = new TelbeTixMessage();
		m.setGravity(gravity);
		m.setMessage(text);
		fire(messages, m);
	}

	/** The error as an ERROR message for the user (the text of the cause that failed), logged with what failed. */
	public static void fire(final Event<MessageEvent> messages, final Logger log, final String what, final Exception e) {
		log.warn("{} failed", what, e);
		// The deepest cause gives the text; when it has no message, its toString is shown.
		final Throwable cause = ExceptionUtils.getRootCause(e);
		fire(messages, TelbeTixMessage.Gravity.ERROR, cause.getMessage() != null ? cause.getMessage() : cause.toString());
	}

	/** Runs the step and gives its result; on a failure the user gets its message and the result is null. */
	public static <T> T guard(final Event<MessageEvent> messages, final Logger log, final String what, final Supplier<T> step) {
		try {
			return step.get();
		} catch (final TelbeTixMessageException e) {
			fire(messages, e.getTelbetixMessage());
		} catch (final RuntimeException e) {
			fire(messages, log, what, e);
		}
		// A step that returns null cannot be told apart from one that failed; run returns TRUE for
		// that reason.
		return null;
	}

	/** Runs the step; true when it ran without failing (a failure reaches the user as a message). */
	public static boolean run(final Event<MessageEvent> messages, final Logger log, final String what, final Runnable step) {
		return guard(messages, log, what, () -> {
			step.run();
			return Boolean.TRUE;
		}) != null;
	}
}
