/*
 * Stand-in report (H53) service for runs and tests of this project. It is NOT the real report
 * service, only what the program calls of it (H53ServiceClient, setting telbetix.h53.url): on
 * loopback, GET <address>/print?fun=FUN (headers sessionId, refreshId, funProviderUrl, languageTag)
 * runs the FUN at the FUN provider named by funProviderUrl (else at the provider given at start),
 * with the session's sessionId, and
 * answers the report of its answer as a file: a CSV of the table (Griglia/Righe) of the answer,
 * or the answer itself when it holds no table, with Content-Disposition: attachment; filename=...
 * A provider refusal or an unreachable provider is answered 502, a missing FUN 400.
 *
 * Start:  java stubs/ReportService.java [port (default 8092)] [provider address]
 * In-process (tests): ReportService.start(0).getUrl() ... stop().
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportService {

	private static final Pattern COLUMN = Pattern.compile("<Colonna\\b[^>]*\\bCod=\"([^\"]*)\"");
	private static final Pattern ROW = Pattern.compile("<Riga\\b[^>]*\\bFld=\"([^\"]*)\"");

	private final HttpServer server;
	private final String provider;

	private ReportService(int port, String provider) throws IOException {
		this.provider = provider;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/print", this::print);
		server.start();
	}

	public static ReportService start(int port) throws IOException {
		return new ReportService(port, null);
	}

	public static ReportService start(int port, String provider) throws IOException {
		return new ReportService(port, provider);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ReportService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8092, args.length > 1 ? args[1] : null);
		System.out.println("Stand-in report service at " + s.getUrl());
	}

	private void print(HttpExchange ex) throws IOException {
		String fun = query(ex.getRequestURI().getRawQuery(), "fun");
		String provider = ex.getRequestHeaders().getFirst("funProviderUrl");
		if (provider == null || provider.trim().isEmpty()) {
			provider = this.provider;
		}
		if (fun == null || fun.trim().isEmpty() || provider == null || provider.trim().isEmpty()) {
			send(ex, 400, null, "fun and a provider address are needed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String answer;
		try {
			answer = run(provider.trim(), fun, ex.getRequestHeaders().getFirst("sessionId"));
		} catch (IOException e) {
			send(ex, 502, null, ("The provider cannot be reached: " + e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String csv = csv(answer);
		if (csv == null) {
			send(ex, 200, "report-" + stamp + ".xml", answer.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "report-" + stamp + ".csv", csv.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The table of the answer as CSV (header = column codes), or null when it has none. */
	static String csv(String answer) {
		StringBuilder b = new StringBuilder();
		Matcher c = COLUMN.matcher(answer);
		StringBuilder head = new StringBuilder();
		while (c.find()) {
			head.append(head.length() == 0 ? "" : ";").append(unescape(c.group(1)));
		}
		if (head.length() == 0) {
			return null;
		}
		b.append(head).append("\r\n");
		Matcher r = ROW.matcher(answer);
		while (r.find()) {
			b.append(unescape(r.group(1)).replace('|', ';')).append("\r\n");
		}
		return b.toString();
	}

	private static String run(String provider, String fun, String sessionId) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(provider).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		if (sessionId != null) {
			c.setRequestProperty("sessionId", sessionId);
		}
		try (OutputStream o = c.getOutputStream()) {
			o.write(fun.getBytes(StandardCharsets.UTF_8));
		}
		if (c.getResponseCode() != 200) {
			throw new IOException("status " + c.getResponseCode());
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString(StandardCharsets.UTF_8);
		}
	}

	private static String query(String raw, String name) {
		if (raw == null) {
			return null;
		}
		for (String p : raw.split("&")) {
			int i = p.indexOf('=');
			if (i > 0 && p.substring(0, i).equals(name)) {
				return URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private static void send(HttpExchange ex, int status, String fileName, byte[] body) throws IOException {
		if (fileName != null) {
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
			ex.getResponseHeaders().set("Content-Type", fileName.endsWith(".csv") ? "text/csv" : "application/xml");
		} else {
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		}
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}
}
