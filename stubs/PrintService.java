/*
 * Stand-in print service for runs and tests of this project. It is NOT the real printing service,
 * only the calls the program makes to it (ServiceClient, TelbetixTableReportPdfExporter,
 * H53ServiceClient), on loopback:
 *
 *  PUT /upload?returnType=url    JSON payload {name, description, user, content, templateContent}
 *                                (base64): a table report (name *.JRMATRIX: content = the data XML
 *                                of TelbetixTableJasperExporter, templateContent = its JRXML) or a
 *                                FUN to print (content = the FUN text). The PDF is made and kept;
 *                                the answer is the URL of the file (text).
 *  PUT /upload?returnType=bytes  the same, answering the PDF itself (with Content-Disposition when
 *                                addContentDisposition is asked for).
 *  GET /print?fun=F(..)          the FUN's report as PDF, with Content-Disposition.
 *  GET /files/ID/NAME            a file made before.
 *
 * A FUN is run on the back end named by the header funProviderUrl, else on the one given at start
 * (headers sessionId and user go with it); its answer's rows (Riga Fld) and nodes (Oggetto Testo) become the lines of the report.
 * The PDF is plain: one line of text per row, 50 lines a page.
 *
 * Start:  java stubs/PrintService.java [port (default 8091)] [back end address]
 * then run the program with -Dtelbetix.rdsprinting.url=http://127.0.0.1:8091/
 * In-process (tests): PrintService.start(0).getUrl() ... stop().
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PrintService {

	private static final Pattern JSON_STRING = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"");
	private static final int LINES_PER_PAGE = 50;

	private final HttpServer server;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** The back end of the FUNs whose request names none (second start argument). */
	private static String backend;

	private PrintService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static PrintService start(int port) throws IOException {
		return new PrintService(port);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		backend = args.length > 1 ? args[1] : null;
		PrintService p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
		System.out.println("Stand-in print service on " + p.getUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
				String[] parts = path.split("/");
				byte[] file = parts.length > 2 ? files.get(parts[2]) : null;
				if (file == null) {
					send(ex, 404, "text/plain", "No file " + path);
				} else {
					send(ex, 200, "application/pdf", file);
				}
			} else if (path.endsWith("/upload") && "PUT".equals(ex.getRequestMethod())) {
				Map<String, String> payload = json(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
				String name = payload.getOrDefault("name", "REPORT");
				byte[] pdf = render(ex, name, decode(payload.get("content")), decode(payload.get("templateContent")));
				if ("url".equals(query.get("returnType"))) {
					String id = UUID.randomUUID().toString().replace("-", "");
					files.put(id, pdf);
					send(ex, 200, "text/plain", getUrl() + "files/" + id + "/" + fileName(name));
				} else {
					if (query.containsKey("addContentDisposition")) {
						ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + fileName(name) + "\"");
					}
					send(ex, 200, "application/pdf", pdf);
				}
			} else if (path.endsWith("/print") && "GET".equals(ex.getRequestMethod()) && query.get("fun") != null) {
				ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"print.pdf\"");
				send(ex, 200, "application/pdf", render(ex, "PRINT", query.get("fun"), null));
			} else {
				send(ex, 404, "text/plain", "Unknown call " + ex.getRequestMethod() + " " + path);
			}
		} catch (IllegalArgumentException e) {
			send(ex, 400, "text/plain", e.getMessage());
		} catch (Exception e) {
			send(ex, 500, "text/plain", e.toString());
		} finally {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
			ex.close();
		}
	}

	/** The file name of the PDF: the payload name without its kind (after the last dot), .pdf. */
	private static String fileName(String name) {
		String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		return base.replaceAll("[^A-Za-z0-9._-]", "_") + ".pdf";
	}

	/** The lines of the report: of the table data (with its template) or of the FUN's answer. */
	private byte[] render(HttpExchange ex, String name, String content, String template) throws Exception {
		if (content == null || content.trim().isEmpty()) {
			throw new IllegalArgumentException("Nothing to print: the payload has no content");
		}
		List<String> lines = new ArrayList<>();
		if (content.trim().startsWith("<")) {
			if (template == null) {
				throw new IllegalArgumentException("A table report needs its template");
			}
			parse(template);
			Element table = parse(content).getDocumentElement();
			lines.add(table.getAttribute("title"));
			List<Boolean> visible = new ArrayList<>();
			List<String> header = new ArrayList<>();
			NodeList cols = table.getElementsByTagName("Column");
			for (int i = 0; i < cols.getLength(); i++) {
				Element c = (Element) cols.item(i);
				visible.add(!"false".equals(c.getAttribute("visible")));
				if (visible.get(i)) {
					header.add(c.getTextContent().trim().replace("\\n", " "));
				}
			}
			lines.add(String.join(" | ", header));
			NodeList rows = table.getElementsByTagName("Row");
			for (int i = 0; i < rows.getLength(); i++) {
				NodeList cells = ((Element) rows.item(i)).getElementsByTagName("Cell");
				List<String> values = new ArrayList<>();
				for (int j = 0; j < cells.getLength(); j++) {
					if (j >= visible.size() || visible.get(j)) {
						values.add(cells.item(j).getTextContent().trim());
					}
				}
				lines.add(String.join(" | ", values));
			}
		} else {
			lines.add(content.trim());
			Element answer = parse(runFun(ex, content.trim())).getDocumentElement();
			NodeList rows = answer.getElementsByTagName("Riga");
			for (int i = 0; i < rows.getLength(); i++) {
				lines.add(((Element) rows.item(i)).getAttribute("Fld").replace("|", " | "));
			}
			NodeList nodes = answer.getElementsByTagName("Oggetto");
			for (int i = 0; i < nodes.getLength(); i++) {
				lines.add(((Element) nodes.item(i)).getAttribute("Testo"));
			}
		}
		return pdf(name, lines);
	}

	/** The back end's answer to the FUN (the back end of the header funProviderUrl, else the one given at start). */
	private static String runFun(HttpExchange ex, String fun) throws IOException {
		String provider = ex.getRequestHeaders().getFirst("funProviderUrl");
		if (provider == null || provider.trim().isEmpty()) {
			provider = backend;
		}
		if (provider == null || provider.trim().isEmpty()) {
			throw new IllegalArgumentException("No back end to run " + fun + ": header funProviderUrl is missing");
		}
		HttpURLConnection c = (HttpURLConnection) new URL(provider.trim()).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		for (String h : new String[] { "sessionId", "user" }) {
			if (ex.getRequestHeaders().getFirst(h) != null) {
				c.setRequestProperty(h, ex.getRequestHeaders().getFirst(h));
			}
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(fun.getBytes(StandardCharsets.UTF_8));
		}
		if (c.getResponseCode() != 200) {
			throw new IOException("The back end answered " + c.getResponseCode() + " to " + fun);
		}
		try (InputStream in = c.getInputStream()) {
			return new String(read(in), StandardCharsets.UTF_8);
		}
	}

	/** A PDF of the lines in Helvetica 10, 50 lines a page (A4). */
	private static byte[] pdf(String title, List<String> lines) throws IOException {
		List<String> objects = new ArrayList<>();
		int pages = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
		// 1 catalog, 2 pages, 3 font, then a page and its content for each page
		StringBuilder kids = new StringBuilder();
		for (int p = 0; p < pages; p++) {
			kids.append(4 + 2 * p).append(" 0 R ");
		}
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		for (int p = 0; p < pages; p++) {
			StringBuilder s = new StringBuilder("BT /F1 10 Tf 14 TL 40 800 Td\n");
			for (String line : lines.subList(p * LINES_PER_PAGE, Math.min(lines.size(), (p + 1) * LINES_PER_PAGE))) {
				s.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
			}
			s.append("ET");
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (5 + 2 * p) + " 0 R >>");
			objects.add("<< /Length " + s.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + s + "\nendstream");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<>();
		out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(out.size());
			out.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
		}
		int xref = out.size();
		StringBuilder t = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int o : offsets) {
			t.append(String.format("%010d 00000 n \n", o));
		}
		t.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info << /Title (")
				.append(title.replaceAll("[\\\\()]", "_")).append(") >> >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		out.write(t.toString().getBytes(StandardCharsets.ISO_8859_1));
		return out.toByteArray();
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static String decode(String base64) {
		if (base64 == null) {
			return null;
		}
		try {
			return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("The payload is not base64: " + e.getMessage());
		}
	}

	/** The string members of a flat JSON object. */
	private static Map<String, String> json(String body) {
		Map<String, String> m = new HashMap<>();
		Matcher x = JSON_STRING.matcher(body);
		while (x.find()) {
			m.put(x.group(1), x.group(2).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\"));
		}
		return m;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int eq = p.indexOf('=');
				m.put(URLDecoder.decode(eq < 0 ? p : p.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
