package com.telbetix.webui.download;

import com.telbetix.annotation.Current;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.OpenURLEvent;

import it.zenviro.comp.gui.Webup;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * What the page hands the user besides the components (downloads.xhtml): the files the DAOs fired
 * ({@link FileDownloaderEvent}, offered as links served by {@link FileDownloadServlet}) and the
 * addresses to open ({@link OpenURLEvent}). Both are taken from the session hub once per request.
 */
@Named("downloads")
@RequestScoped
public class DownloadsView {

	@Inject
	@Current
	private Webup webup;

	@Inject
	private OfferedFiles offered;

	private List<Offer> files;
	private List<OpenURLEvent> urls;

	/** A file offered on the page: its name and the address it is streamed from. */
	public static final class Offer {
		private final String name;
		private final String url;

		Offer(final String name, final String url) {
			this.name = name;
			this.url = url;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}

	/** The files fired since the last page. */
	public List<Offer> getFiles() {
		// Cached for the request, so the hub is taken from only once however often the page reads
		// the list.
		if (files == null) {
			files = new ArrayList<>();
			for (final FileDownloaderEvent e : webup.takeDownloads()) {
				// && binds before ||: an event is kept when it has a non-blank file name or
				// embedded data; any other event gets no link.
				if (e.getFileName() != null && !e.getFileName().trim().isEmpty() || e.getEmbeddedData() != null) {
					// Each kept event is offered under a new id, so a later page links the same
					// event again under another id.
					files.add(new Offer(OfferedFiles.nameOf(e), address(offered.offer(e), false)));
				}
			}
		}
		return files;
	}

	/** The addresses to open fired since the last page. */
	public List<OpenURLEvent> getUrls() {
		if (urls == null) {
			urls = webup.takeUrls();
		}
		return urls;
	}

	/**
	 * The address of a file on the web server shown in the page (e.g. the document of a PDF
	 * component): it is offered like a fired file and served inline.
	 */
	public String inline(final String fileName) {
		if (fileName == null || fileName.trim().isEmpty()) {
			return "";
		}
		// Every call offers a new id, so each render adds to the session's offered files, and the
		// oldest are dropped past OfferedFiles.KEPT.
		final FileDownloaderEvent e = new FileDownloaderEvent();
		e.setFileName(fileName.trim());
		return address(offered.offer(e), true);
	}

	/** The text as a JavaScript string literal that is safe inside the page. */
	public String js(final String s) {
		final StringBuilder b = new StringBuilder("'");
		// String.valueOf turns null into the text "null".
		for (final char ch : String.valueOf(s).toCharArray()) {
			if (Character.isLetterOrDigit(ch) || ":/.-_?=&%#+,;@~".indexOf(ch) >= 0) {
				b.append(ch);
			} else {
				b.append(String.format("\\u%04x", (int) ch));
			}
		}
		return b.append('\'').toString();
	}

	private static String address(final String id, final boolean inline) {
		final FacesContext fc = FacesContext.getCurrentInstance();
		// Without a FacesContext the address starts at the server root. With root "/app" and id
		// "abc", inline gives "/app/download/abc?inline=true".
		final String root = fc == null ? "" : fc.getExternalContext().getRequestContextPath();
		return root + FileDownloadServlet.PATH + id + (inline ? "?inline=true" : "");
	}
}
