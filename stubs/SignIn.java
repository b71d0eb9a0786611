/*
 * Stand-in sign-in service (the OAuth2 proxy of a FUN in Oauth2Mode) for runs of this project. It is
 * NOT a real identity provider: it signs nobody in and checks nothing. It listens on loopback and
 * answers GET /oauth2?idp=..&ida=..&redirect=<address> by sending the browser back to <address>
 * (the program's callback page with the FUN), with the parameters idp and code added, so that the
 * program's code after the sign-in runs.
 *
 * Start:  java stubs/SignIn.java [port (default 8330)]
 * then give the program the setting google.apps.oauth.proxy=http://127.0.0.1:8330/oauth2 in its
 * googleConf file (external resource telbetix.resource.googleConf).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SignIn {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8330;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/oauth2", SignIn::handle);
		server.start();
		System.out.println("Sign-in stand-in on http://127.0.0.1:" + port + "/oauth2");
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String redirect = q.get("redirect");
		if (redirect == null || !redirect.startsWith("http://127.0.0.1") && !redirect.startsWith("http://localhost")) {
			byte[] b = "redirect must be an address of this machine".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(400, b.length);
			ex.getResponseBody().write(b);
			ex.close();
			return;
		}
		String back = redirect + (redirect.contains("?") ? "&" : "?") + "idp="
				+ URLEncoder.encode(q.getOrDefault("idp", ""), "UTF-8") + "&code=" + UUID.randomUUID();
		ex.getResponseHeaders().set("Location", back);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
				}
			}
		}
		return m;
	}
}
