package com.telbetix.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InputUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(InputUtil.class);

	private InputUtil() {
	}

	/**
	 * Decodes a value sent in the given encoding: B64/BASE64, URL or HEX (UTF-8 text). An
	 * unknown encoding or a value that does not decode is returned as it is.
	 */
	public static String decodeFrom(String value, String encoding) {
		// A null or empty value or a null encoding returns the value unchanged, with no warning.
		if (null == value || null == encoding || value.isEmpty()) {
			return value;
		}
		try {
			switch (encoding.trim().toUpperCase()) {
			case "B64":
			case "BASE64":
				// The MIME decoder ignores line breaks and other characters outside the Base64
				// alphabet.
				return new String(Base64.getMimeDecoder().decode(value.trim()), StandardCharsets.UTF_8);
			case "URL":
				return URLDecoder.decode(value, StandardCharsets.UTF_8.name());
			case "HEX":
				String h = value.trim();
				// An odd length drops the last digit: "41424" decodes as the two bytes 0x41 and
				// 0x42.
				byte[] b = new byte[h.length() / 2];
				for (int i = 0; i < b.length; i++) {
					b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
				}
				return new String(b, StandardCharsets.UTF_8);
			default:
				LOGGER.warn("Unknown encoding {}", encoding);
				return value;
			}
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			LOGGER.warn("Value not in {} encoding: {}", encoding, e.getMessage());
			return value;
		}
	}
}
