package com.telbetix.webui.download;

import com.telbetix.event.FileDownloaderEvent;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.enterprise.context.SessionScoped;

/**
 * The files offered to the user of the session: each file a DAO asked to hand over
 * ({@link FileDownloaderEvent}) gets an id, under which {@link FileDownloadServlet} streams it.
 * Only the files offered here can be downloaded; the oldest are forgotten past {@link #KEPT}.
 */
@SessionScoped
public class OfferedFiles implements Serializable {

	private static final long serialVersionUID = 1L;

	/** How many offered files a session keeps. */
	public static final int KEPT = 50;

	/**
	 * Insertion order is kept. A put that takes the size past KEPT drops the oldest offer, so at
	 * most KEPT ids answer and a page with more links loses its first ones.
	 */
	private final Map<String, FileDownloaderEvent> files = new LinkedHashMap<String, FileDownloaderEvent>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(final Map.Entry<String, FileDownloaderEvent> eldest) {
			return size() > KEPT;
		}
	};

	/** Offers the file and gives its id. */
	public synchronized String offer(final FileDownloaderEvent e) {
		// The random UUID's 32 hex digits, without dashes.
		final String id = UUID.randomUUID().toString().replace("-", "");
		files.put(id, e);
		return id;
	}

	/** The file offered under the id, or null. */
	public synchronized FileDownloaderEvent get(final String id) {
		return id == null ? null : files.get(id);
	}

	static boolean isWebAddress(final String s) {
		// Prefix test ignoring case and surrounding blanks; null is not a web address.
		final String l = s == null ? "" : s.trim().toLowerCase();
		return l.startsWith("http://") || l.startsWith("https://");
	}

	/** The name the user gets: the last part of the file name (or "download"). */
	public static String nameOf(final FileDownloaderEvent e) {
		String n = e.getFileName() == null ? "" : e.getFileName().trim();
		final int q = n.indexOf('?');
		if (isWebAddress(n) && q > 0) {
			n = n.substring(0, q);
		}
		n = n.substring(Math.max(n.lastIndexOf('/'), n.lastIndexOf(File.separatorChar)) + 1);
		// A name that is empty or ends in a separator gives "download".
		return n.isEmpty() ? "download" : n;
	}
}
