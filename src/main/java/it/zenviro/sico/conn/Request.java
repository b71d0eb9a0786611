package it.zenviro.sico.conn;

import java.io.Serializable;

/**
 * One FUN sent to the back end and what came back.
 */
public class Request implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All fields are final, so a Request is fixed once built. None is checked for null.
	 */
	private final String id;
	private final String fun;
	private final String response;
	private final long duration;
	private final String queueId;

	/**
	 * @param duration milliseconds from sending the FUN to the end of the answer
	 * @param queueId  the back end the FUN went to
	 */
	public Request(String id, String fun, String response, long duration, String queueId) {
		this.id = id;
		this.fun = fun;
		this.response = response;
		this.duration = duration;
		this.queueId = queueId;
	}

	public String getId() {
		return id;
	}

	public String getFun() {
		return fun;
	}

	public String getResponse() {
		return response;
	}

	public long getDuration() {
		return duration;
	}

	public String getQueueId() {
		return queueId;
	}
}
