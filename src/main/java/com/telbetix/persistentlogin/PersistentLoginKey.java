package com.telbetix.persistentlogin;

import java.io.Serializable;
import java.util.Objects;

import javax.enterprise.context.Dependent;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Key of a remembered login: the user, the series (kept while the login is renewed) and the hash of
 * the current token (the cookie holds the token itself).
 */
@Embeddable
@Dependent
public class PersistentLoginKey implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "USERNAME", length = 128)
	private String username;
	@Column(name = "SERIE", length = 64)
	private String serie;
	@Column(name = "TOKEN", length = 64)
	private String token;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PersistentLoginKey)) {
			return false;
		}
		PersistentLoginKey k = (PersistentLoginKey) o;
		// All three parts count; an embedded id needs equals and hashCode so rows match in the
		// persistence context.
		return Objects.equals(username, k.username) && Objects.equals(serie, k.serie) && Objects.equals(token, k.token);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, as the hashCode contract requires.
		return Objects.hash(username, serie, token);
	}
}
