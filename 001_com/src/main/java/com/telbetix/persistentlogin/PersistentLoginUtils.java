/*
 * Static helpers for persistent logins. generateNewLogin fills a login with its settings, an
 * expiry one month ahead, a random series and a random token. The login keeps the plain token, and
 * its key stores the token's hash. getNewCookie then copies the username, plain token, series and
 * expiry into a cookie.
 */
package com.telbetix.persistentlogin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

public class PersistentLoginUtils {

	private static String generateToken() {
		UUID idOne = UUID.randomUUID();
		return idOne.toString();
	}

	private static String generateSerie() {
		UUID idOne = UUID.randomUUID();
		return idOne.toString();
	}

	/**
	 * Takes the SHA-256 of the token's UTF-8 bytes. The 32-byte digest always Base64-encodes to 44
	 * characters, padding included.
	 */
	public static String hashToken(String token) throws NoSuchAlgorithmException {

		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] hash = digest.digest(token.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(hash);

	}

	public static LoginCookie getNewCookie(PersistentLogin login) {
		LoginCookie newCookie = new LoginCookie();
		newCookie.setUsername(login.getLoginKey().getUsername());
		newCookie.setToken(login.getTokenNotEncripted());
		newCookie.setSerie(login.getLoginKey().getSerie());
		newCookie.setExpirationDate(login.getExpirationDate());
		return newCookie;
	}

	/**
	 * Mutates and returns the same object, whose login key must already be non-null. The plain
	 * token has to be set before it is hashed into the key.
	 */
	public static PersistentLogin generateNewLogin(final PersistentLogin newLogin, String username, String password,
			String environment, String module, String system, String provider) throws NoSuchAlgorithmException {
		newLogin.setExpirationDate(computeExpirationDate());
		newLogin.setEnvironment(environment);
		newLogin.setLoginModule(module);
		newLogin.setPassword(password);
		newLogin.setProvider(provider);
		newLogin.setSystem(system);
		newLogin.getLoginKey().setUsername(username);
		newLogin.getLoginKey().setSerie(generateSerie());
		newLogin.setTokenNotEncripted(generateToken());
		newLogin.getLoginKey().setToken(hashToken(newLogin.getTokenNotEncripted()));
		return newLogin;
	}

	private static Date computeExpirationDate() {
		LocalDateTime ldt = LocalDateTime.now();
		// Adding a month clamps to the end of a shorter month, so 31 January becomes the last day
		// of February.
		ldt = ldt.plus(1, ChronoUnit.MONTHS);
		return Date.from(ldt.atZone(ZoneId.systemDefault()).toInstant());
	}

}
