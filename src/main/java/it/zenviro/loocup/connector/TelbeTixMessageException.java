package it.zenviro.loocup.connector;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;

/**
 * The back end answered with an error message instead of the data asked for.
 */
public class TelbeTixMessageException extends TelbeTixException {

	private static final long serialVersionUID = 1L;

	private final TelbeTixMessage telbetixMessage;

	public TelbeTixMessageException(TelbeTixMessage telbetixMessage) {
		// The full message is preferred; when null or empty the short message is used, which may
		// itself be null.
		super(telbetixMessage.getFullMessage() != null && !telbetixMessage.getFullMessage().isEmpty()
				? telbetixMessage.getFullMessage() : telbetixMessage.getMessage());
		this.telbetixMessage = telbetixMessage;
	}

	public TelbeTixMessage getTelbetixMessage() {
		return telbetixMessage;
	}
}
