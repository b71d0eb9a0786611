/*
 * Stand-in back end (FUN provider) for runs and tests of this project. It is NOT the real back-end
 * server, only enough of it for the program's jobs: it listens on loopback, takes a FUN text posted
 * over HTTP and answers with an XML answer of the README's shape ("Back-end answer (XML shape)").
 *
 * The answer is a data file of stubs/data chosen by the FUN's F(component;service;method): the first
 * that exists of COMP-SERVICE-METHOD.xml, SERVICE-METHOD.xml, SERVICE.xml (characters other than
 * letters, digits, '_', '.' and '-' are written '_'). Placeholders in the file are filled from the FUN:
 * ${1.t} ${1.p} ${1.c} .. ${6.c} (type, parameter, code of objects 1-6), ${P.Name} (the value of
 * Name(..) in P), ${P}, ${INPUT}, ${COMP} ${SERVICE} ${METHOD}, ${SEQ} (the number of the answer: 1 for
 * the first). Then a <Righe From="FILE" Where="COL=value"/> becomes the rows of stubs/data/FILE.xml whose
 * column COL holds value (every row when value is empty), in the answer's own columns (by Cod; a column
 * FILE lacks is empty), and an element <X .. If="value" In="A B"/> is left out unless value is one of
 * the words of In. With no data file the answer carries an ERROR message. F(*;LOGIN;CHECK)
 * P(Usr(u) Pwd(p)) is refused unless stubs/data/users.properties holds u=p.
 *
 * The update service of input panels, editable matrices and spreadsheets (F(EXU;service;op), the
 * input_panel FUNs) keeps records: a data file whose rows are written <Righe Store="service"> shows
 * the service's records (the file's own rows are the first ones). *CHECK and *UPDATE read the
 * requests of INPUT (Before/After fields, operation I/V/A): a field marked Obb="Yes" in the
 * service's *SETUP file and left empty is refused with a message (its Fld names the request by
 * Row = the request's OpIndex); otherwise *UPDATE keeps the record (I add, V change, A delete; the
 * first column is the key). Other operations (*INIT, *SETUP, *EXIT) answer their data file, or an
 * empty answer when there is none.
 *
 * Start:  java stubs/Backend.java [port (default 8090)] [data folder (default stubs/data)]
 * then run the program with -Dtelbetix.provider.url=http://127.0.0.1:8090/
 * In-process (tests): Backend.start(0, "stubs/data").getUrl() ... stop().
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");
	private static final Pattern STORE = Pattern.compile("<Righe Store=\"([^\"]+)\">(.*?)</Righe>", Pattern.DOTALL);
	private static final Pattern REQUEST = Pattern.compile("<Request ([^>]*)>(.*?)</Request>", Pattern.DOTALL);
	private static final Pattern ELEMENT = Pattern.compile("<(Colonna|Riga|Fld) ([^>]*?)/?>");
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w.]+)=\"([^\"]*)\"");
	private static final Pattern FROM = Pattern.compile("<Righe From=\"([^\"]+)\" Where=\"([^\"=]*)=([^\"]*)\"/>");
	private static final Pattern IF = Pattern.compile("<\\w+ [^>]*\\bIf=\"([^\"]*)\" In=\"([^\"]*)\"[^>]*/>");

	/** The answers given so far (${SEQ}). */
	private final java.util.concurrent.atomic.AtomicInteger answers = new java.util.concurrent.atomic.AtomicInteger();

	/** The update service's records by service: the column names, then one value list per record. */
	private final Map<String, List<String>> columns = new HashMap<>();
	private final Map<String, List<List<String>>> records = new HashMap<>();

	private final HttpServer server;
	private final Path dataDir;

	private Backend(int port, Path dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static Backend start(int port, String dataDir) throws IOException {
		return new Backend(port, Paths.get(dataDir));
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		Backend b = start(port, args.length > 1 ? args[1] : "stubs/data");
		System.out.println("Stand-in back end at " + b.getUrl() + " serving " + b.dataDir.toAbsolutePath());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
				send(ex, 200, "text/plain", "Stand-in back end: POST a FUN text to this address.");
				return;
			}
			String fun = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
			send(ex, 200, "application/xml", answer(fun));
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** The answer to a FUN: its data file filled in, or an error message. */
	String answer(String fun) throws IOException {
		Map<String, String> parts = parts(fun);
		String[] f = (parts.getOrDefault("F", "") + ";;").split(";", -1);
		String comp = f[0].trim(), service = f[1].trim(), method = f[2].trim();
		if (service.isEmpty()) {
			return error("Not a FUN: " + fun);
		}
		if ("LOGIN".equals(service) && "CHECK".equals(method)) {
			Map<String, String> p = parts(parts.getOrDefault("P", ""));
			java.util.Properties users = new java.util.Properties();
			Path usersFile = dataDir.resolve("users.properties");
			if (Files.isRegularFile(usersFile)) {
				try (java.io.Reader r = Files.newBufferedReader(usersFile, StandardCharsets.UTF_8)) {
					users.load(r);
				}
			}
			String u = p.getOrDefault("Usr", "").trim();
			if (!users.containsKey(u)) {
				return error("Unknown user " + u);
			}
			if (!users.getProperty(u).equals(p.getOrDefault("Pwd", ""))) {
				return error("Wrong password for user " + u);
			}
		}
		if ("EXU".equals(comp) && ("*CHECK".equals(method) || "*UPDATE".equals(method))) {
			return update(service, method, parts.getOrDefault("INPUT", "").replace("*{*", "(").replace("*}*", ")"));
		}
		Path file = file(comp, service, method);
		if (file == null && method.startsWith("*")) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><UiTelbetix/>";
		}
		if (file == null) {
			return error("No data for F(" + comp + ";" + service + ";" + method + ")");
		}
		Map<String, String> values = new HashMap<>();
		values.put("COMP", comp);
		values.put("SERVICE", service);
		values.put("METHOD", method);
		values.put("P", parts.getOrDefault("P", ""));
		values.put("INPUT", parts.getOrDefault("INPUT", ""));
		values.put("SEQ", String.valueOf(answers.incrementAndGet()));
		for (int i = 1; i <= 6; i++) {
			String[] o = (parts.getOrDefault(String.valueOf(i), "") + ";;").split(";", -1);
			values.put(i + ".t", o[0]);
			values.put(i + ".p", o[1]);
			values.put(i + ".c", o[2]);
		}
		parts(parts.getOrDefault("P", "")).forEach((k, v) -> values.put("P." + k, v));
		String template = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		Matcher m = PLACEHOLDER.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(escape(values.getOrDefault(m.group(1), ""))));
		}
		m.appendTail(sb);
		return stored(conditions(from(sb.toString())));
	}

	/** Each <Righe From="FILE" Where="COL=value"/>: the rows of FILE holding value in COL, in the answer's columns. */
	private String from(String answer) throws IOException {
		Matcher m = FROM.matcher(answer);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String source = new String(Files.readAllBytes(dataDir.resolve(m.group(1) + ".xml")), StandardCharsets.UTF_8);
			List<String> from = codes(source), to = codes(answer);
			int at = from.indexOf(m.group(2));
			StringBuilder rows = new StringBuilder("<Righe>");
			Matcher e = ELEMENT.matcher(source);
			while (e.find()) {
				List<String> fld = Arrays.asList(attributes(e.group(2)).getOrDefault("Fld", "").split("\\|", -1));
				if ("Riga".equals(e.group(1)) && (m.group(3).isEmpty() || at >= 0 && at < fld.size() && fld.get(at).equals(m.group(3)))) {
					List<String> row = new ArrayList<>();
					to.forEach(c -> row.add(from.indexOf(c) >= 0 && from.indexOf(c) < fld.size() ? fld.get(from.indexOf(c)) : ""));
					rows.append("<Riga Fld=\"").append(escape(String.join("|", row))).append("\"/>");
				}
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(rows.append("</Righe>").toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** The Cod of each Colonna, in order. */
	private static List<String> codes(String xml) {
		List<String> codes = new ArrayList<>();
		Matcher e = ELEMENT.matcher(xml);
		while (e.find()) {
			if ("Colonna".equals(e.group(1))) {
				codes.add(attributes(e.group(2)).getOrDefault("Cod", ""));
			}
		}
		return codes;
	}

	/** An element <X .. If="value" In="A B"/> stays only when value is one of the words of In. */
	private static String conditions(String answer) {
		Matcher m = IF.matcher(answer);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Arrays.asList(m.group(2).split(" ")).contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private Path file(String comp, String service, String method) {
		for (String name : new String[] { comp + "-" + service + "-" + method, service + "-" + method, service }) {
			Path p = dataDir.resolve(name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".xml");
			if (Files.isRegularFile(p)) {
				return p;
			}
		}
		return null;
	}

	/** The rows of a <Righe Store="service"> become the service's records (the file's rows the first time). */
	private synchronized String stored(String answer) {
		Matcher m = STORE.matcher(answer);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String service = m.group(1);
			if (!records.containsKey(service)) {
				List<List<String>> rows = new ArrayList<>();
				Matcher e = ELEMENT.matcher(answer);
				while (e.find()) {
					if ("Riga".equals(e.group(1)) && e.start() > m.start() && e.end() < m.end()) {
						rows.add(new ArrayList<>(Arrays.asList(attributes(e.group(2)).getOrDefault("Fld", "").split("\\|", -1))));
					}
				}
				columns.put(service, codes(answer));
				records.put(service, rows);
			}
			StringBuilder rows = new StringBuilder("<Righe>");
			records.get(service).forEach(r -> rows.append("<Riga Fld=\"").append(escape(String.join("|", r))).append("\"/>"));
			m.appendReplacement(sb, Matcher.quoteReplacement(rows.append("</Righe>").toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** *CHECK / *UPDATE of the update service: required fields, then (for *UPDATE) the records kept. */
	private synchronized String update(String service, String method, String input) throws IOException {
		Map<String, String> required = new LinkedHashMap<>();
		Path setup = file("EXU", service, "*SETUP");
		if (setup != null) {
			Matcher e = ELEMENT.matcher(new String(Files.readAllBytes(setup), StandardCharsets.UTF_8));
			while (e.find()) {
				Map<String, String> a = attributes(e.group(2));
				if ("Fld".equals(e.group(1)) && "Yes".equalsIgnoreCase(a.get("Obb"))) {
					required.put(a.get("Nam"), a.getOrDefault("Txt", a.get("Nam")));
				}
			}
		}
		StringBuilder fields = new StringBuilder(), messages = new StringBuilder();
		int kept = 0;
		Matcher r = REQUEST.matcher(input);
		while (r.find()) {
			String op = attributes(r.group(1)).getOrDefault("Operation", "V"), opIndex = attributes(r.group(1)).getOrDefault("OpIndex", "1");
			Map<String, String> before = fields(r.group(2), "Before"), values = new LinkedHashMap<>(before);
			values.putAll(fields(r.group(2), "After"));
			boolean refused = false;
			for (Map.Entry<String, String> q : required.entrySet()) {
				if (!"A".equals(op) && values.getOrDefault(q.getKey(), "").trim().isEmpty()) {
					String text = escape(q.getValue() + " is required");
					fields.append("<Fld Nam=\"").append(escape(q.getKey())).append("\" Row=\"").append(escape(opIndex)).append("\"><Message Gravity=\"ERROR\" Message=\"")
							.append(text).append("\"/></Fld>");
					messages.append("<Message Gravity=\"ERROR\" Livello=\"80\" Mode=\"SB\" Message=\"").append(text).append("\"/>");
					refused = true;
				}
			}
			if (!refused && "*UPDATE".equals(method)) {
				keep(service, op, before, values);
				kept++;
			}
		}
		if (kept > 0) {
			messages.append("<Message Gravity=\"INFO\" Message=\"").append(kept).append(" record(s) saved\"/>");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><UiTelbetix><Form Update=\"" + (kept > 0 ? "Yes" : "No") + "\">" + fields
				+ "</Form><Messages>" + messages + "</Messages></UiTelbetix>";
	}

	/** I adds the record (or changes the one of its key), V changes the record of the old key, A deletes it. */
	private void keep(String service, String op, Map<String, String> before, Map<String, String> values) {
		List<String> cols = columns.computeIfAbsent(service, k -> new ArrayList<>(values.keySet()));
		List<List<String>> rows = records.computeIfAbsent(service, k -> new ArrayList<>());
		String key = cols.isEmpty() ? "" : ("I".equals(op) ? values : before).getOrDefault(cols.get(0), "");
		int at = -1;
		for (int i = 0; i < rows.size() && at < 0; i++) {
			at = rows.get(i).get(0).equals(key) ? i : -1;
		}
		List<String> record = new ArrayList<>();
		cols.forEach(c -> record.add(values.getOrDefault(c, "")));
		if ("A".equals(op)) {
			if (at >= 0) {
				rows.remove(at);
			}
		} else if (at >= 0) {
			rows.set(at, record);
		} else {
			rows.add(record);
		}
	}

	/** The Fld Nam/Val of the named part (Before, After) of a request. */
	private static Map<String, String> fields(String request, String part) {
		Map<String, String> f = new LinkedHashMap<>();
		int from = request.indexOf("<" + part + ">"), to = request.indexOf("</" + part + ">");
		Matcher e = ELEMENT.matcher(from < 0 || to < from ? "" : request.substring(from, to));
		while (e.find()) {
			Map<String, String> a = attributes(e.group(2));
			f.put(a.getOrDefault("Nam", ""), a.getOrDefault("Val", ""));
		}
		return f;
	}

	private static Map<String, String> attributes(String text) {
		Map<String, String> a = new HashMap<>();
		Matcher m = ATTRIBUTE.matcher(text);
		while (m.find()) {
			a.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
					.replace("&amp;", "&"));
		}
		return a;
	}

	/** The NAME(value) parts of a FUN or of a P(..) list; values may hold balanced parentheses. */
	static Map<String, String> parts(String text) {
		Map<String, String> parts = new HashMap<>();
		int i = 0, n = text.length();
		while (i < n) {
			int open = text.indexOf('(', i);
			if (open < 0) {
				break;
			}
			String name = text.substring(i, open).trim();
			int depth = 0, j = open;
			for (; j < n; j++) {
				char c = text.charAt(j);
				if (c == '(') {
					depth++;
				} else if (c == ')' && --depth == 0) {
					break;
				}
			}
			parts.putIfAbsent(name, text.substring(open + 1, Math.min(j, n)));
			i = j + 1;
		}
		return parts;
	}

	private static String error(String text) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><UiTelbetix><Messages><Message Gravity=\"ERROR\" Livello=\"80\" Mode=\"PM\" Message=\""
				+ escape(text) + "\"/></Messages></UiTelbetix>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int r; (r = in.read(b)) > 0;) {
			out.write(b, 0, r);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
