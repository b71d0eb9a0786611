package com.telbetix.persistentlogin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.annotation.PostConstruct;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.enterprise.context.ApplicationScoped;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encrypts the passwords of remembered logins (AES-GCM; the text is Base64 of IV + cipher text).
 * The key is the SHA-256 of the secret set in the system property {@value #KEY_PROPERTY} or the
 * environment variable {@value #KEY_ENV}. Without a secret a random key is made at start, so the
 * remembered logins last only until the application stops.
 */
@ApplicationScoped
public class KeyManager {

	public static final String KEY_PROPERTY = "telbetix.persistentlogin.key";
	public static final String KEY_ENV = "TELBETIX_PERSISTENTLOGIN_KEY";

	private static final Logger LOGGER = LoggerFactory.getLogger(KeyManager.class);
	private static final String CIPHER = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private final SecureRandom random = new SecureRandom();
	private SecretKey key;

	@PostConstruct
	void init() {
		// The system property wins; the environment variable is only its default.
		String secret = System.getProperty(KEY_PROPERTY, System.getenv(KEY_ENV));
		try {
			if (secret != null && !secret.isEmpty()) {
				// SHA-256 turns a secret of any length into 32 bytes, an AES-256 key.
				byte[] k = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
				key = new SecretKeySpec(k, "AES");
			} else {
				// A new key at each start means passwords stored before cannot be decrypted.
				LOGGER.warn("No {} set: remembered logins will not survive a restart", KEY_PROPERTY);
				KeyGenerator g = KeyGenerator.getInstance("AES");
				g.init(256, random);
				key = g.generateKey();
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private SecretKey key() {
		// Covers an instance used before @PostConstruct ran.
		if (key == null) {
			init();
		}
		return key;
	}

	/** The encrypted form of a text; null stays null. */
	public String encrypt(String text) throws Exception {
		if (text == null) {
			return null;
		}
		// A fresh random 12-byte IV per call; GCM must not reuse an IV with the same key.
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		Cipher c = Cipher.getInstance(CIPHER);
		c.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
		byte[] enc = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
		// For a 5-byte text: 12 IV + 5 + 16 tag = 33 bytes, which is 44 Base64 characters.
		return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + enc.length).put(iv).put(enc).array());
	}

	/** The clear text of {@link #encrypt(String)}; fails when the text was made with another key. */
	public String decrypt(String encrypted) throws Exception {
		if (encrypted == null) {
			return null;
		}
		// Text that is not Base64 throws IllegalArgumentException here.
		byte[] all = Base64.getDecoder().decode(encrypted);
		// Twelve bytes or fewer hold no cipher text or tag, so they are rejected before the cipher
		// runs.
		if (all.length <= IV_LENGTH) {
			throw new GeneralSecurityException("Not an encrypted text");
		}
		Cipher c = Cipher.getInstance(CIPHER);
		c.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, all, 0, IV_LENGTH));
		// A wrong key or an altered text fails the GCM tag check here instead of giving garbage.
		return new String(c.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
