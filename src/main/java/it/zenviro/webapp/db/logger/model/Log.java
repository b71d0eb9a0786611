package it.zenviro.webapp.db.logger.model;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * One request sent to the back end, as logged while the request log is on: the FUN, the answer,
 * how long it took, the thread and the queue (provider address) it went through.
 */
@Entity
@Table(name = "TELBETIX_LOG")
@NamedQuery(name = Log.LAST_LOGS, query = "SELECT l FROM Log l WHERE l.timestamp > :timestamp ORDER BY l.timestamp DESC")
public class Log implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The logs newer than the "timestamp" parameter, newest first. */
	public static final String LAST_LOGS = "Log.lastLogs";

	/**
	 * The id is generated when the entity is persisted and has no setter.
	 */
	@Id
	@GeneratedValue
	private Long id;
	/**
	 * A primitive, so it reads 0 when never set.
	 */
	@Column(name = "THREAD_ID")
	private long threadID;
	/**
	 * LAST_LOGS filters and orders on this column; a log at exactly the parameter's time is left
	 * out.
	 */
	@Column(name = "LOG_TIMESTAMP")
	private Timestamp timestamp;
	@Column(name = "DURATION")
	private long duration;
	/**
	 * FUN and RESPONSE are large objects so that long texts fit; the other columns are plain
	 * values.
	 */
	@Lob
	@Column(name = "FUN")
	private String fun;
	@Column(name = "REQUEST_ID")
	private String requestId;
	@Lob
	@Column(name = "RESPONSE")
	private String response;
	@Column(name = "QUEUE_ID")
	private String queueId;

	public Long getId() {
		return id;
	}

	public long getThreadID() {
		return threadID;
	}

	public void setThreadID(long threadID) {
		this.threadID = threadID;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getQueueId() {
		return queueId;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}
}
