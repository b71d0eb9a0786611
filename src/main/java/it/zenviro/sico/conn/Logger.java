package it.zenviro.sico.conn;

/**
 * Receives one {@link Request} per FUN sent to the back end.
 */
public interface Logger {

	void log(Request request);

	/**
	 * Whether requests are currently to be logged, as set by setActive.
	 */
	boolean isActive();

	void setActive(boolean active);
}
