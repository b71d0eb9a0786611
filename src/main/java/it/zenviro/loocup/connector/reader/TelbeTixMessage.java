package it.zenviro.loocup.connector.reader;

import java.io.Serializable;

/**
 * A message of the back end, e.g. a warning or the error that stopped a FUN.
 */
public class TelbeTixMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Gravity {
		INFO, WARNING, ERROR;

		/** The gravity named (case-insensitive); unknown or absent names give INFO. */
		public static Gravity from(String s) {
			for (Gravity g : values()) {
				// The name is trimmed and compared ignoring case. Null is compared as "", which
				// matches no constant.
				if (g.name().equalsIgnoreCase(s == null ? "" : s.trim())) {
					return g;
				}
			}
			// Unknown, blank or null names fall back to INFO, the same value a new message starts
			// with.
			return INFO;
		}
	}

	/** How the message is shown: PM in a popup, SB in the status bar. */
	public enum Mode {
		PM, SB;

		/** Unknown or absent names give SB. */
		public static Mode from(String s) {
			for (Mode m : values()) {
				if (m.name().equalsIgnoreCase(s == null ? "" : s.trim())) {
					return m;
				}
			}
			// SB is the fallback, which matches the field default of a new message.
			return SB;
		}
	}

	private int livello;
	/**
	 * These defaults match what Gravity.from and Mode.from give for an absent value.
	 */
	private Gravity gravity = Gravity.INFO;
	private Mode mode = Mode.SB;
	private String message;
	private String fullMessage;
	private String tipo;
	private UIPopup uipopup;

	public int getLivello() {
		return livello;
	}

	public void setLivello(int livello) {
		this.livello = livello;
	}

	public Gravity getGravity() {
		return gravity;
	}

	public void setGravity(Gravity gravity) {
		this.gravity = gravity;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFullMessage() {
		return fullMessage;
	}

	public void setFullMessage(String fullMessage) {
		this.fullMessage = fullMessage;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public UIPopup getUipopup() {
		return uipopup;
	}

	public void setUipopup(UIPopup uipopup) {
		this.uipopup = uipopup;
	}

	@Override
	public String toString() {
		// Prints only gravity, level and the short message.
		return gravity + "(" + livello + "): " + message;
	}
}
