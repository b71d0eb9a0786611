package com.telbetix.webui.download;

import com.telbetix.annotation.RootConfigPath;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.FileDownloaderEvent.FileLocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Streams a file offered to the session ({@link OfferedFiles}) at /download/&lt;id&gt;, as the
 * {@link FileDownloaderEvent} that named it says: {@link FileLocation#embedded} the bytes in the
 * event; {@link FileLocation#webup} a file of the web server (an absolute path, else a path under
 * the folder of setting {@value #FILES_PATH}, by default the program's folder {@code @RootConfigPath};
 * a web address is handed to the browser);
 * {@link FileLocation#smeupprovider} read from the FUN provider (the name resolved against the
 * address of the session's provider, fetched with the session's token). {@code ?inline=true}
 * shows the file in the page instead of saving it.
 */
@WebServlet(FileDownloadServlet.PATH + "*")
public class FileDownloadServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public static final String PATH = "/download/";
	/** Folder of the files of the web server named by a relative name. */
	public static final String FILES_PATH = "telbetix.files.path";

	@Inject
	private OfferedFiles offered;

	@Inject
	@RootConfigPath
	private Instance<String> rootConfigPath;

	@Inject
	@CurrentSession
	private Instance<LoocupSession> session;

	@Inject
	private WebupSettings settings;

	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
		// The path info is "/<id>", so the slash is dropped. No path info gives a null id, which
		// OfferedFiles.get answers with null, and so a 404.
		final String id = req.getPathInfo() == null ? null : req.getPathInfo().substring(1);
		final FileDownloaderEvent e = offered.get(id);
		if (e == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No such file offered");
			return;
		}
		// parseBoolean ignores case; any value but "true", or no parameter at all, sends the file
		// as an attachment.
		final boolean inline = Boolean.parseBoolean(req.getParameter("inline"));
		final String name = OfferedFiles.nameOf(e);
		// An embedded event without data falls through to the branches that go by the file name.
		if (e.getFileLocation() == FileLocation.embedded && e.getEmbeddedData() != null) {
			final byte[] b = e.getEmbeddedData().getBytes();
			head(resp, name, e.getEmbeddedData().getMimeType(), inline);
			resp.setContentLength(b.length);
			resp.getOutputStream().write(b);
		} else if (e.getFileLocation() == FileLocation.smeupprovider) {
			fromProvider(e.getFileName().trim(), name, inline, resp);
		} else if (isWebAddress(e.getFileName())) {
			// A web address is not fetched here; the browser is redirected to it.
			resp.sendRedirect(e.getFileName().trim());
		} else {
			final Path p = localFile(e.getFileName().trim());
			// Missing files and directories both answer 404, before any header is set.
			if (!Files.isRegularFile(p)) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found: " + name);
				return;
			}
			head(resp, name, null, inline);
			resp.setContentLengthLong(Files.size(p));
			Files.copy(p, resp.getOutputStream());
		}
	}

	/** The file of the web server: an absolute path as is, else under the folder of the files. */
	Path localFile(final String fileName) {
		// With folder "/srv/files", the relative name "a/b.pdf" gives "/srv/files/a/b.pdf".
		final Path p = Paths.get(fileName);
		if (p.isAbsolute()) {
			return p;
		}
		// Without a RootConfigPath bean, the default folder is the working directory.
		final String dflt = rootConfigPath == null || rootConfigPath.isUnsatisfied() ? "." : rootConfigPath.get();
		return Paths.get(settings.get(FILES_PATH, dflt)).resolve(p);
	}

	private void fromProvider(final String fileName, final String name, final boolean inline,
			final HttpServletResponse resp) throws IOException {
		// With no resolvable session bean, no token is sent and the provider comes from the
		// setting telbetix.provider.url.
		final LoocupSession s = session == null || session.isUnsatisfied() ? null : session.get();
		String provider = s == null ? null : s.getTelbetixProvider();
		if (provider == null || provider.trim().isEmpty()) {
			provider = settings.get("telbetix.provider.url", "");
		}
		final URI uri = isWebAddress(fileName) ? URI.create(fileName) : URI.create(provider.trim()).resolve(fileName);
		final HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection();
		if (s != null && s.getConnectionCode() != null) {
			// The session's connection code goes to the provider in the sessionId header.
			c.setRequestProperty("sessionId", s.getConnectionCode());
		}
		// Any status but 200 becomes a 502 for the browser, sent before any header of the file.
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			resp.sendError(HttpServletResponse.SC_BAD_GATEWAY, "The provider answered " + c.getResponseCode() + " for " + name);
			return;
		}
		// No content length is set, so the body is streamed as it is read.
		head(resp, name, c.getContentType(), inline);
		// Both streams are closed when the copy ends or fails.
		try (InputStream in = c.getInputStream(); OutputStream out = resp.getOutputStream()) {
			final byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		}
	}

	private void head(final HttpServletResponse resp, final String name, final String mimeType, final boolean inline) {
		String type = mimeType;
		// When the source gives no type, the servlet context guesses one from the name, else
		// octet-stream is used.
		if (type == null || type.trim().isEmpty()) {
			type = getServletContext().getMimeType(name);
		}
		resp.setContentType(type == null ? "application/octet-stream" : type);
		// Quotes, backslashes and line breaks become "_" so the name cannot close the quoted
		// filename or the header line; a"b.txt gives a_b.txt.
		resp.setHeader("Content-Disposition", (inline ? "inline" : "attachment") + "; filename=\""
				+ name.replaceAll("[\"\\\\\r\n]", "_") + "\"");
	}

	private static boolean isWebAddress(final String s) {
		return OfferedFiles.isWebAddress(s);
	}
}
