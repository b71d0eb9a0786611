/*
 * Stand-in payment provider (IPN verification) for runs and tests of this project. It is NOT a
 * real payment provider: it answers the program's IPN check (PaypalUtils.verifyIPN, the ipn_url of
 * the payment settings file) as a provider that took no payment: GET <address>/ipn?cmd=_notify-validate&...
 * is answered INVALID, whatever the message, so no notification is ever taken as paid. A request
 * that is not a validation (no cmd=_notify-validate) is answered 400.
 *
 * Start:  java stubs/PaymentProvider.java [port (default 8094)]
 * In-process (tests): PaymentProvider.start(0).getUrl() ... stop().
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class PaymentProvider {

	private final HttpServer server;
	private final AtomicInteger refused = new AtomicInteger();

	private PaymentProvider(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ipn", this::verify);
		server.start();
	}

	public static PaymentProvider start(int port) throws IOException {
		return new PaymentProvider(port);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** How many validations were refused. */
	public int getRefused() {
		return refused.get();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PaymentProvider p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8094);
		System.out.println("Stand-in payment provider (refuses every IPN) at " + p.getUrl() + "ipn");
	}

	private void verify(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		if (q == null || !("&" + q + "&").contains("&cmd=_notify-validate&")) {
			send(ex, 400, "not a validation request");
			return;
		}
		refused.incrementAndGet();
		System.out.println("IPN validation refused: " + q);
		// The answer is always INVALID here. The real provider answers VERIFIED to a notification
		// it sent.
		send(ex, 200, "INVALID");
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
