/*
 * Decides which exports a component offers and builds each export file. The toExcel, toText and
 * toPdf actions find the table by component key, then download runs the format's exporter, reads
 * the whole stream into memory, Base64-encodes it and fires it as an embedded download. A missing
 * table or a failed export still returns the page outcome, so the page is shown again.
 */
package com.telbetix.webui;

import com.telbetix.annotation.RdsPrintingServiceEndpoint;
import com.telbetix.comp.login.LoginBean;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.ComponentManager;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.FileDownloaderEvent.EmbeddedData;
import com.telbetix.event.MessageEvent;
import com.telbetix.util.TelbetixTableExcelExporter;
import com.telbetix.util.TelbetixTableReportPdfExporter;
import com.telbetix.util.TelbetixTableTextFileExporter;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The exports of a data component offered on the page (export.xhtml), as its setup allows them
 * (ToExcel, ToPdf, ToTxt): the file of the component's table is handed to the user as a download
 * (a {@link FileDownloaderEvent} with the file embedded). A failure reaches the user as a message.
 */
@Named("exports")
@RequestScoped
public class ExportActions {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExportActions.class);

	/** Makes the file of a table. */
	private interface Exporter {
		/**
		 * Declared to throw Exception so the lambdas can pass on any checked exception from the
		 * exporters; download closes the returned stream.
		 */
		InputStream export(TelbetixTable t) throws Exception;
	}

	@Inject
	private ComponentManager componentManager;

	@Inject
	private TelbetixObjectFormatter formatter;

	/**
	 * Kept as an Instance and handed unresolved, together with the session, to the PDF exporter.
	 */
	@Inject
	@RdsPrintingServiceEndpoint
	private Instance<String> printingServiceEndpoint;

	/**
	 * Resolved with get() only for a matrix in excel, where its device is needed.
	 */
	@Inject
	@CurrentSession
	private Instance<LoocupSession> session;

	@Inject
	private Event<FileDownloaderEvent> downloadEvent;

	@Inject
	private Event<MessageEvent> messageEvent;

	/** A matrix follows its own rule (device W, command bar); other data components their setup. */
	public boolean excel(final TelbetixUIComponent c) {
		// Tested first, so a matrix follows its device-dependent rule and never reaches the setup
		// check below.
		if (c instanceof Matrix) {
			return ((Matrix) c).showExportToExcel(session.get().getDevice());
		}
		// Gives false for null or for any component that holds no data.
		return c instanceof TelbetixDataComponent && ((TelbetixDataComponent) c).showExportToExcel();
	}

	public boolean pdf(final TelbetixUIComponent c) {
		return c instanceof TelbetixDataComponent && ((TelbetixDataComponent) c).showExportToPdf();
	}

	public boolean text(final TelbetixUIComponent c) {
		return c instanceof TelbetixDataComponent && ((TelbetixDataComponent) c).showExportToTxt();
	}

	public String toExcel(final String key) {
		final TelbetixTable t = table(key);
		// Without a table, no exporter runs and no event is fired.
		return t == null ? LoginBean.WEBUP_PAGE
				: download(TelbetixTableExcelExporter.getFilename(t) + ".xls", "application/vnd.ms-excel", t,
						x -> TelbetixTableExcelExporter.toStream(x, formatter));
	}

	public String toText(final String key) {
		final TelbetixTable t = table(key);
		return t == null ? LoginBean.WEBUP_PAGE
				: download(TelbetixTableTextFileExporter.getFilename(t) + ".txt", "text/plain", t,
						x -> TelbetixTableTextFileExporter.toCvsStream(x, formatter));
	}

	/** The PDF is made by the printing service (setting telbetix.rdsprinting.url). */
	public String toPdf(final String key) {
		final TelbetixTable t = table(key);
		return t == null ? LoginBean.WEBUP_PAGE
				: download(TelbetixTableReportPdfExporter.getFilename(t) + ".pdf", "application/pdf", t,
						x -> TelbetixTableReportPdfExporter.toPdfStream(x, formatter, printingServiceEndpoint, session));
	}

	private TelbetixTable table(final String key) {
		final TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(key);
		// Null when the key matches no component or matches one that is not a data component.
		return c instanceof TelbetixDataComponent ? ((TelbetixDataComponent) c).getData() : null;
	}

	private String download(final String fileName, final String mimeType, final TelbetixTable t, final Exporter exporter) {
		// A failure inside the exporter or while reading is caught below, and the stream is closed
		// either way.
		try (InputStream in = exporter.export(t)) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] b = new byte[8192];
			// Copies in 8 KB chunks until read returns -1; for example, 20,000 bytes are read as
			// 8192, 8192 and 3616.
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			final FileDownloaderEvent e = new FileDownloaderEvent();
			e.setFileName(fileName);
			e.setFileLocation(FileDownloaderEvent.FileLocation.embedded);
			// The whole file sits in memory as Base64 text, four characters for every three bytes,
			// so 20,000 bytes become 26,668 characters.
			e.setEmbeddedData(EmbeddedData.create(Base64.getEncoder().encodeToString(out.toByteArray()),
					EmbeddedData.Encoding.base64, mimeType));
			downloadEvent.fire(e);
		} catch (final Exception e) {
			// The message text names the file being exported, for example "Export to " followed by
			// the .xls file name.
			PageMessages.fire(messageEvent, LOGGER, "Export to " + fileName, e);
		}
		// Returned after a failure as well, so the page shows the message.
		return LoginBean.WEBUP_PAGE;
	}
}
