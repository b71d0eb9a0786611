package com.telbetix.webui.docs;

import com.telbetix.annotation.Current;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.comp.rds.dao.RdsDAO;
import com.telbetix.data.ComponentManager;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.MessageEvent;
import com.telbetix.webui.EmulatorKillAll;
import com.telbetix.webui.EmulatorUndo;
import com.telbetix.webui.PageMessages;
import com.telbetix.webui.download.DownloadsView;
import com.telbetix.webui.download.OfferedFiles;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.eml.Attachment;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.pdf.PDF;
import it.zenviro.comp.rds.Rds;
import it.zenviro.comp.svf.SVF;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The actions and helpers of the document views (components/web/{pdf,eml,cde,rds,emu}) and the
 * launch of the FUNs of an IFL. Every action ends in a redirect to the page, as those of
 * {@code #{page}} do.
 */
@Named("docs")
@RequestScoped
public class DocumentsPage {

	private static final Logger LOGGER = LoggerFactory.getLogger(DocumentsPage.class);

	/** The addresses offered in this request, by document: a view asking twice offers one file. */
	private final Map<Object, String> urls = new IdentityHashMap<>();

	@Inject
	@Current
	private Webup webup;

	@Inject
	private ComponentManager componentManager;

	@Inject
	private LaunchedFuns launched;

	@Inject
	private DownloadsView downloads;

	@Inject
	private OfferedFiles offered;

	@Inject
	@EmulatorUndo
	private Event<TelbetixUIComponent> undoEvent;

	@Inject
	@EmulatorKillAll
	private Event<TelbetixUIComponent> killAllEvent;

	@Inject
	private Event<MessageEvent> messageEvent;

	/**
	 * Filled on the first read and kept for the request, so every read by the page sees the same
	 * list.
	 */
	private List<SVF> svfs;

	/**
	 * Launches, in order, the FUNs the IFL components loaded since the last page (each shown as a
	 * FUN opened by the user); evaluated by the page before it draws the components.
	 */
	public boolean getLaunch() {
		// Each FUN is guarded on its own.
		for (final String fun : launched.takePending()) {
			guard(() -> webup.navigate(fun));
		}
		// Always true; the getter exists only so the page runs the launch when it evaluates it.
		return true;
	}

	/** The SVF components that loaded since the last page. */
	public List<SVF> getSvfs() {
		if (svfs == null) {
			svfs = launched.takeSvfs();
		}
		return svfs;
	}

	/** Setup attributes of the SVF's own type, as name=value texts. */
	public List<String> svfSetup(final SVF svf) {
		final List<String> l = new ArrayList<>();
		if (svf != null && svf.getSetup() != null) {
			// Only the attributes under the SVF setup key are listed.
			final Map<String, String> m = svf.getSetup().getAttributes(ComponentType.SVF.getSetupKey());
			if (m != null) {
				m.forEach((k, v) -> l.add(k + "=" + v));
			}
		}
		return l;
	}

	/** Enter on the remote display: the values typed in its fields are sent with key KF00. */
	public String rdsEnter(final String key) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		if (c instanceof Rds) {
			final RdsDAO dao = CDIServiceLocator.createInstance(ComponentType.RDS.getTypeLiteral().getType());
			guard(() -> {
				// Runnable cannot throw checked exceptions: those are wrapped in
				// IllegalStateException, runtime ones pass unchanged.
				try {
					dao.onEnter((Rds) c);
				} catch (final RuntimeException e) {
					throw e;
				} catch (final Exception e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
			});
		}
		// A key that is not an Rds does nothing and still redirects.
		return LoginBean.WEBUP_PAGE;
	}

	/** Undo (ESC) on the emulator: its window is closed. */
	public String emuUndo(final String key) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		// An unknown key fires the event with null.
		guard(() -> undoEvent.fire(c));
		return LoginBean.WEBUP_PAGE;
	}

	/** Closes every emulator window of the user. */
	public String emuKillAll(final String key) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		guard(() -> killAllEvent.fire(c));
		return LoginBean.WEBUP_PAGE;
	}

	/**
	 * The address the document of the PDF component is shown from: a web address (J1;URL) as is, a
	 * file (J1;PATHFILE) served by the program; empty when it names none.
	 */
	public String pdfUrl(final PDF pdf) {
		if (pdf == null || pdf.getPdfNode() == null || pdf.getPdfNode().getUserObject() == null) {
			return "";
		}
		final String code = pdf.getPdfNode().getUserObject().getCodice();
		// When isFile is true the code is returned unchanged; otherwise it is offered through
		// downloads once per PDF in this request.
		return pdf.isFile() ? code : urls.computeIfAbsent(pdf, p -> downloads.inline(code));
	}

	/**
	 * The address the link of an HTM or EXC document is opened from: a web address (scheme:...) as
	 * it is, else the file it names served by the program, as for the PDF view.
	 */
	public String linkUrl(final Object doc, final String link) {
		if (link == null || link.isEmpty() || link.matches("(?i)[a-z][a-z0-9+.-]+:.*|//.*")) {
			return link;
		}
		// Keyed by the document alone: a later call for the same document returns the first
		// address whatever the link.
		return urls.computeIfAbsent(doc, d -> downloads.inline(link));
	}

	/** The address an attachment of a mail is downloaded from, under its own name. */
	public String attachmentUrl(final Attachment a) {
		// The same attachment object is offered once per request, even when it fails and gives "".
		return a == null ? "" : urls.computeIfAbsent(a, x -> offer(a));
	}

	private String offer(final Attachment a) {
		if (a.getTmp() == null || !a.getTmp().isFile()) {
			return "";
		}
		try {
			final FileDownloaderEvent e = new FileDownloaderEvent();
			e.setFileName(a.getName());
			e.setFileLocation(FileDownloaderEvent.FileLocation.embedded);
			// The whole file is read into memory and sent base64-encoded.
			e.setEmbeddedData(FileDownloaderEvent.EmbeddedData.create(
					Base64.getEncoder().encodeToString(Files.readAllBytes(a.getTmp().toPath())),
					FileDownloaderEvent.EmbeddedData.Encoding.base64, null));
			final FacesContext fc = FacesContext.getCurrentInstance();
			// Without a FacesContext the address starts at "/download/" with no context path.
			return (fc == null ? "" : fc.getExternalContext().getRequestContextPath()) + "/download/" + offered.offer(e);
		} catch (final IOException e) {
			// An unreadable file is logged and the view gets no address.
			LOGGER.warn("Attachment {} cannot be read", a.getName(), e);
			return "";
		}
	}

	/** A CSS size: a bare number is in pixels; none gives the default. */
	public String size(final String value, final String dflt) {
		if (value == null || value.trim().isEmpty()) {
			return dflt;
		}
		// "120" gives "120px"; "50%" and "12.5" stay as they are, since only digits gain px.
		return value.trim().matches("[0-9]+") ? value.trim() + "px" : value.trim();
	}

	/** The lines of a text (for line numbers). */
	public List<String> lines(final String text) {
		// A limit of -1 keeps trailing empty lines: "a\r\nb\n" gives "a", "b" and "". The list is
		// fixed-size except for a null text.
		return text == null ? new ArrayList<>() : Arrays.asList(text.split("\r?\n", -1));
	}

	/** Runs the step; a failure reaches the user as a message of the page. */
	private void guard(final Runnable step) {
		PageMessages.run(messageEvent, LOGGER, "Page action", step);
	}
}
