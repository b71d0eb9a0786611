package it.zenviro.sico.conn;

/**
 * A FUN text or a back-end exchange that cannot be understood, e.g. a FUN text FUNParser cannot
 * parse. Unchecked: FUNs are parsed everywhere without a catch.
 */
public class CommunicationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CommunicationException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause so the underlying failure stays in the stack trace.
	 */
	public CommunicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
