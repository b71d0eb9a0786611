package it.zenviro.transformer.emulator;

import java.io.Serializable;

/**
 * The emulator window a component opened: its stack code, buffer and the component to notify, used
 * to close the window when the component is undone.
 */
public class EmulationRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stack;
	private String buffer;
	private String notifyFromA;

	/**
	 * All three values stay null until set.
	 */
	public EmulationRequest() {
	}

	/**
	 * Order of the arguments: stack code, buffer, component to notify.
	 */
	public EmulationRequest(String stack, String buffer, String notifyFromA) {
		this.stack = stack;
		this.buffer = buffer;
		this.notifyFromA = notifyFromA;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}

	public String getBuffer() {
		return buffer;
	}

	public void setBuffer(String buffer) {
		this.buffer = buffer;
	}

	public String getNotifyFromA() {
		return notifyFromA;
	}

	public void setNotifyFromA(String notifyFromA) {
		this.notifyFromA = notifyFromA;
	}
}
