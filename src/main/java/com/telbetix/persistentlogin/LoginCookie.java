/*
 * Holds the four values of a remember-me cookie in plain properties, with getters and setters that
 * check nothing.
 */
package com.telbetix.persistentlogin;

import java.io.Serializable;
import java.util.Date;

/**
 * What the remember-me cookie carries: user, series, clear token and expiry.
 */
public class LoginCookie implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String token;
	private String serie;
	/**
	 * The Date is stored and returned as the same object, so changing it after a set or get
	 * changes this cookie's expiry.
	 */
	private Date expirationDate;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
}
