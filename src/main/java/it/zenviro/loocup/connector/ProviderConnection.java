/*
 * Sends FUN text to a back-end provider by HTTP POST and returns the XML answer. Statements made
 * by prepareStatement or createStatement are inner objects that share the connection's address,
 * user, session id and closed flag. Every execute path ends in send, which opens a fresh HTTP
 * connection, posts the FUN, reads the body and records the call with its duration. After close,
 * preparing, creating or executing a statement throws TelbeTixException.
 */
package it.zenviro.loocup.connector;

import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.Statement;

import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.sico.conn.Logger;
import it.zenviro.sico.conn.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.LoggerFactory;

/**
 * A connection to a FUN provider over HTTP: each execution posts the FUN text (UTF-8) to the provider
 * address and the answer body is the XML answer. Each request is handed to the request logger, if any.
 */
public class ProviderConnection implements Connection {

	private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(ProviderConnection.class);

	public static final String USER_HEADER = "user";
	public static final String SESSION_HEADER = "sessionId";

	private final String providerUrl;
	private final String username;
	private final String sessionId;
	private final Logger requestLogger;
	private final int timeoutMillis;
	private boolean closed;

	/**
	 * @param requestLogger may be null
	 * @param timeoutMillis for connecting and for reading the answer
	 */
	public ProviderConnection(String providerUrl, String username, String sessionId, Logger requestLogger, int timeoutMillis) {
		this.providerUrl = providerUrl;
		this.username = username;
		this.sessionId = sessionId;
		this.requestLogger = requestLogger;
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * The FUN given to executeQuery(String) replaces the stored one, so later executes rerun it.
	 * The answer field keeps the last successful answer for getDebugInfo; a failed send leaves the
	 * previous value.
	 */
	private class ProviderStatement implements PreparedStatement {

		private String fun;
		private String answer;

		ProviderStatement(String fun) {
			this.fun = fun;
		}

		@Override
		public XMLEventReader executeQuery(String f) throws XMLStreamException {
			fun = f;
			return executeQuery();
		}

		@Override
		public XMLEventReader executeQuery() throws XMLStreamException {
			// Wraps the whole answer text in a TelbetixEventReader, so the body is fully read
			// before any parsing starts.
			return new TelbetixEventReader(new StringReader(executeToXMLString()));
		}

		@Override
		public String executeToXMLString() {
			answer = send(fun);
			return answer;
		}

		@Override
		public void executeUpdate() {
			executeToXMLString();
		}

		@Override
		public String getDebugInfo() {
			return answer;
		}
	}

	@Override
	public PreparedStatement prepareStatement(String fun) {
		checkOpen();
		return new ProviderStatement(fun);
	}

	@Override
	public Statement createStatement() {
		checkOpen();
		// Starts with a null FUN: executing it before executeQuery(String) fails in send with "No
		// FUN to execute".
		return new ProviderStatement(null);
	}

	private void checkOpen() {
		if (closed) {
			throw new TelbeTixException("Connection closed");
		}
	}

	/** Posts the FUN and returns the answer; any failure is a TelbeTixException. */
	String send(String fun) {
		// Checked again here because a statement can still be executed after its connection was
		// closed.
		checkOpen();
		if (fun == null || fun.trim().isEmpty()) {
			throw new TelbeTixException("No FUN to execute");
		}
		long start = System.currentTimeMillis();
		String answer = null;
		String error = null;
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(providerUrl).openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setConnectTimeout(timeoutMillis);
			http.setReadTimeout(timeoutMillis);
			http.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			http.setRequestProperty("Accept", "application/xml");
			if (username != null) {
				http.setRequestProperty(USER_HEADER, username);
			}
			if (sessionId != null) {
				http.setRequestProperty(SESSION_HEADER, sessionId);
			}
			try (OutputStream out = http.getOutputStream()) {
				out.write(fun.getBytes(StandardCharsets.UTF_8));
			}
			int status = http.getResponseCode();
			// Statuses below 400 read the normal stream, the others the error stream, which may be
			// null and then gives an empty body.
			InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
			String body = in == null ? "" : read(in);
			// Only 200 counts as success: for example 204, or a 302 that was not followed, becomes
			// an error that carries the body.
			if (status != HttpURLConnection.HTTP_OK) {
				error = "The back end at " + providerUrl + " answered HTTP " + status + ": " + body;
				throw new TelbeTixException(error);
			}
			// Set only on success, so the finally block logs either the answer or the error text.
			answer = body;
			return answer;
		} catch (IOException e) {
			error = "The back end at " + providerUrl + " cannot be reached: " + e;
			throw new TelbeTixException(error, e);
		} finally {
			// Runs on success and on failure, so every attempt past the blank-FUN check is logged
			// with its duration.
			long duration = System.currentTimeMillis() - start;
			LOGGER.debug("FUN {} ({} ms){}", fun, duration, error == null ? "" : ": " + error);
			if (requestLogger != null) {
				requestLogger.log(new Request(UUID.randomUUID().toString(), fun, answer != null ? answer : error, duration, providerUrl));
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			// A read into a non-empty buffer returns at least one byte or -1 at the end, so the
			// loop stops only at the end of the stream.
			for (int n; (n = is.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	@Override
	public String getMetaData() {
		// Escaping keeps the attributes well-formed when the URL or user holds quotes, ampersands
		// or angle brackets; a null user is written as empty.
		return "<Connection Provider=\"" + StringEscapeUtils.escapeXml10(providerUrl) + "\" User=\""
				+ StringEscapeUtils.escapeXml10(username == null ? "" : username) + "\"/>";
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public void close() {
		closed = true;
	}
}
