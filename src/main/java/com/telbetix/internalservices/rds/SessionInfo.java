package com.telbetix.internalservices.rds;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;

/**
 * The RDS (remote display) web session of the user: the web application root of the RDS services,
 * environment, system code, RDS user and language, and the session cookie the services answered
 * with. Filled when the user's RDS session is opened.
 */
@SessionScoped
public class SessionInfo implements Serializable {

	/**
	 * A session-scoped bean must be serializable so the container can passivate the session.
	 */
	private static final long serialVersionUID = 1L;

	private String waRoot;
	private String env;
	private String sigla;
	private String userRds;
	private String lang;
	/**
	 * The session id the RDS services answered with, sent back under jSessionIdCookieName.
	 */
	private String jSessionId;
	private String jSessionIdCookieName;

	public String getWaRoot() {
		return waRoot;
	}

	public void setWaRoot(String waRoot) {
		this.waRoot = waRoot;
	}

	public String getEnv() {
		return env;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public String getUserRds() {
		return userRds;
	}

	public void setUserRds(String userRds) {
		this.userRds = userRds;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * The lower-case j after "get" gives the bean property the name jSessionId.
	 */
	public String getjSessionId() {
		return jSessionId;
	}

	public void setjSessionId(String jSessionId) {
		this.jSessionId = jSessionId;
	}

	public String getjSessionIdCookieName() {
		return jSessionIdCookieName;
	}

	public void setjSessionIdCookieName(String jSessionIdCookieName) {
		this.jSessionIdCookieName = jSessionIdCookieName;
	}
}
