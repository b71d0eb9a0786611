package com.telbetix.persistentlogin;

import java.io.Serializable;
import java.util.Date;

import javax.enterprise.context.Dependent;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * A remembered login ("keep me signed in"): what is needed to sign the user in again without the
 * login form, until it expires. The password is stored encrypted ({@link KeyManager}); the clear
 * password and the clear token are never stored.
 */
@Entity
@Table(name = "PERSISTENT_LOGIN")
@Dependent
public class PersistentLogin implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * User, series and token together identify a row, so a new token means a new key.
	 */
	@EmbeddedId
	private PersistentLoginKey loginKey;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "EXPIRATION_DATE")
	private Date expirationDate;
	@Column(name = "ENVIRONMENT")
	private String environment;
	@Column(name = "LOGIN_MODULE")
	private String loginModule;
	@Column(name = "PROVIDER")
	private String provider;
	@Column(name = "LOGIN_SYSTEM")
	private String system;
	/**
	 * Up to 1024 Base64 characters is 768 bytes; minus 12 IV and 16 tag, that leaves 740 UTF-8
	 * bytes of password.
	 */
	@Column(name = "ENCRYPTED_PASSWORD", length = 1024)
	private String encryptedPassword;

	/**
	 * Transient: never written to the table; only encryptedPassword is.
	 */
	@Transient
	private String password;
	/**
	 * Transient: only the token of the key is stored, never this value.
	 */
	@Transient
	private String tokenNotEncripted;

	public PersistentLoginKey getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(PersistentLoginKey loginKey) {
		this.loginKey = loginKey;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getLoginModule() {
		return loginModule;
	}

	public void setLoginModule(String loginModule) {
		this.loginModule = loginModule;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	/** The clear password: set before saving, or after reading (decrypted). */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** The clear token of a new login, the one the cookie carries. */
	public String getTokenNotEncripted() {
		return tokenNotEncripted;
	}

	public void setTokenNotEncripted(String tokenNotEncripted) {
		this.tokenNotEncripted = tokenNotEncripted;
	}
}
