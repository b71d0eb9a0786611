package com.telbetix.comp.login.listener;

import java.io.Serializable;
import java.time.Instant;
import java.util.Objects;

/**
 * Fired with the {@code @Login} and {@code @Logout} qualifiers. The id identifies the session, so the
 * logout event of a session equals its login event; the timestamp is in epoch seconds.
 */
public class LoginEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String user;
	private long timestamp;

	public LoginEvent() {
		// Epoch seconds at creation; the setter can replace the value.
		this.timestamp = Instant.now().getEpochSecond();
	}

	public LoginEvent(String id, String user) {
		this();
		this.id = id;
		this.user = user;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof LoginEvent))
			return false;
		LoginEvent other = (LoginEvent) o;
		// The timestamp is left out, so events of the same session and user are equal whenever
		// each was created.
		return Objects.equals(id, other.id) && Objects.equals(user, other.user);
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: built from id and user only.
		return Objects.hash(id, user);
	}

	@Override
	public String toString() {
		return "LoginEvent{id=" + id + ", user=" + user + ", timestamp=" + timestamp + '}';
	}
}
