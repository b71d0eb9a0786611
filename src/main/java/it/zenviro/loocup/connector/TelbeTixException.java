package it.zenviro.loocup.connector;

/**
 * A failure of the link with the back end or of reading its answer.
 */
public class TelbeTixException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so interface methods can throw it without declaring it.
	 */
	public TelbeTixException(String message) {
		super(message);
	}

	public TelbeTixException(Throwable cause) {
		super(cause);
	}

	public TelbeTixException(String message, Throwable cause) {
		super(message, cause);
	}
}
