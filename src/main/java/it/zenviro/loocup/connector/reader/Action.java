package it.zenviro.loocup.connector.reader;

import java.io.Serializable;

/**
 * An action an answer declares: a FUN to execute and its type.
 */
public class Action implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both may be null when the Action element lacks the Exec or Type attribute.
	 */
	private String exec;
	private String type;

	public Action() {
	}

	public Action(String exec, String type) {
		this.exec = exec;
		this.type = type;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
