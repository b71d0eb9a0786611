package com.telbetix.comp.pay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The address the payment provider posts its instant payment notifications (IPN) to: the posted
 * message, as it came (form-encoded name=value pairs), goes to {@link PayDAO#notifyIPN(String)},
 * which has the provider verify it and only then runs the IPN FUN of the payment settings. The
 * provider is answered 200 once the message was handled.
 */
@WebServlet("/pay/ipn")
public class IpnServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(IpnServlet.class);

	@Inject
	private PayDAO payDAO;

	@Override
	protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
		// The whole body is read as UTF-8 and trimmed. A blank body is answered 400 and never
		// reaches the DAO.
		final String message = read(req.getInputStream()).trim();
		if (message.isEmpty()) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "No IPN message");
			return;
		}
		// Only a message that notifyIPN handled without throwing is answered 200. An IOException
		// or runtime failure is logged and answered 500, so the provider sees it was not handled.
		try {
			payDAO.notifyIPN(message);
			resp.setStatus(HttpServletResponse.SC_OK);
		} catch (final IOException | RuntimeException e) {
			LOGGER.warn("IPN message not handled", e);
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "IPN message not handled");
		}
	}

	/**
	 * Reads to the end of the stream in 4096-byte chunks. The stream is left open.
	 */
	private static String read(final InputStream in) throws IOException {
		final ByteArrayOutputStream b = new ByteArrayOutputStream();
		final byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			b.write(buf, 0, n);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}
}
