package com.telbetix.comp.pay;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IPN verification
 */
public class PaypalUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(PaypalUtils.class);

	private static final String VERIFIED = "VERIFIED";
	private static final String VERIFY_COMMAND = "cmd=_notify-validate";

	public static boolean verifyIPN(String ipnURL, String message) throws IOException {
		LOGGER.info("Paypal IPN URL: " + ipnURL);
		// Set the command to validate
		URL url = new URL(ipnURL + "?" + VERIFY_COMMAND + "&" + message);
		try (Scanner scanner = new Scanner(url.openStream())) {
			// Fetch the response of the notify back
			String content = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
			LOGGER.info("Paypal IPN response: " + content);
			return content.trim().equals(VERIFIED);
		}

	}
}
