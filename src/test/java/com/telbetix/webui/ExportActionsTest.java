/*
 * Runs the export actions of one matrix page against the StandInBackend, which is started once for
 * the whole class, and checks what each export hands to the page. Each test builds and loads the
 * matrix through its DAO and makes it the page's component. It then calls an export with the
 * matrix key and takes the single download the page queued. The two PDF tests differ only in
 * whether the print service URL system property is set, so that property is cleared after use and
 * the outcome does not depend on test order.
 */
package com.telbetix.webui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.GatewayTableDataDAO;
import com.telbetix.comp.api.GatewayTreeNodeDataDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.config.PrintServiceSettings;
import com.telbetix.config.WebupSettings;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.ComponentManagerImpl;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.fun.FunBuilder;
import com.telbetix.totext.ComponentToTextConverterFactory;
import com.telbetix.totext.MatrixToTextConverter;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.connection.pool.StandInBackend;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The exports of the page on the matrix of stubs/data/SALES-EXPORT.xml (ToExcel, ToTxt, ToPdf Yes). */
@EnableWeld
class ExportActionsTest {

	/**
	 * Weld here knows only the listed classes, so everything a tested bean injects has to appear.
	 * The session and request contexts are activated because no web request surrounds the test.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(ExportActions.class, PrintServiceSettings.class, ComponentManagerImpl.class,
			TelbetixObjectFormatter.class, MatrixDAOTelbetix.class, LayoutProvider.class, TelbetixServiceGateway.class,
			GatewayTableDataDAO.class, GatewayTreeNodeDataDAO.class, ConnectionFactoryImpl.class, WebUpFUNProvider.class,
			FunBuilder.class, ComponentBuilder.class, WebupSettings.class, Webup.class, LoocupSession.class)
			.activate(SessionScoped.class, RequestScoped.class).build();

	/**
	 * Static, so one back end serves every test; it is started before the first test and stopped
	 * after the last.
	 */
	private static StandInBackend backend;

	@Inject
	ExportActions exports;

	@Inject
	MatrixDAOTelbetix dao;

	@Inject
	@Current
	Webup webup;

	@BeforeAll
	static void startBackend() throws Exception {
		backend = StandInBackend.startAsProvider();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.stopAsProvider();
	}

	/** The matrix shown by the hub, as the page shows it. */
	private Matrix shown() {
		// buildComponent only makes the matrix from the FUN. setWebup comes before load, so the
		// DAO loads it with the page attached.
		Matrix m = dao.buildComponent("F(EXB;SALES;EXPORT)");
		m.setWebup(webup);
		dao.load(m, webup);
		// The exports receive only the key, so the matrix must already be the page's component
		// when they run.
		webup.setComponent(m);
		return m;
	}

	private FileDownloaderEvent onlyDownload() {
		// takeDownloads hands back what the page queued. Exactly one download is required, so a
		// second export in the same test would fail here.
		List<FileDownloaderEvent> d = webup.takeDownloads();
		assertEquals(1, d.size());
		return d.get(0);
	}

	@Test
	void excelExportIsADownloadOfTheRows() throws Exception {
		Matrix m = shown();
		// All three export flags must be on for this matrix; the && stops at the first one that is
		// false.
		assertTrue(exports.excel(m) && exports.text(m) && exports.pdf(m));

		exports.toExcel(m.getKey());

		FileDownloaderEvent e = onlyDownload();
		assertEquals("Sales export.xls", e.getFileName());
		assertEquals(FileDownloaderEvent.FileLocation.embedded, e.getFileLocation());
		try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(e.getEmbeddedData().getBytes()))) {
			Sheet s = wb.getSheetAt(0);
			assertEquals("Customer", s.getRow(0).getCell(1).getStringCellValue());
			assertEquals("S03", s.getRow(3).getCell(0).getStringCellValue());
			// getLastRowNum is zero based, so 4 means five rows: the header in row 0 and data rows
			// 1 to 4, with S03 in row 3.
			assertEquals(4, s.getLastRowNum());
		}
	}

	@Test
	void pdfExportIsMadeByThePrintService() throws Exception {
		try (StandInPrintService print = StandInPrintService.start()) {
			// The export reads the print service URL from this property, so it must be set before
			// toPdf runs.
			System.setProperty(PrintServiceSettings.RDS_PRINTING_URL, print.getUrl());
			Matrix m = shown();

			exports.toPdf(m.getKey());

			FileDownloaderEvent e = onlyDownload();
			assertEquals("Sales export.pdf", e.getFileName());
			assertEquals("application/pdf", e.getEmbeddedData().getMimeType());
			// ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text.
			// The search looks for its "%PDF-" header and for the Tj text operator that shows one
			// row with its cells joined by " | ".
			String pdf = new String(e.getEmbeddedData().getBytes(), StandardCharsets.ISO_8859_1);
			assertTrue(pdf.startsWith("%PDF-"));
			assertTrue(pdf.contains("(S02 | C002 | 05/02/24 | 300) Tj"), pdf);
		} finally {
			// Cleared even when an assert fails; otherwise the test without a print service would
			// find a URL and get a download instead of the message.
			System.clearProperty(PrintServiceSettings.RDS_PRINTING_URL);
		}
	}

	@Test
	void pdfExportWithoutPrintServiceTellsWhereToSetIt() {
		Matrix m = shown();

		exports.toPdf(m.getKey());

		// The export stops before queuing anything, and the reason is the first message on the
		// page.
		assertTrue(webup.takeDownloads().isEmpty());
		assertTrue(webup.takeMessages().get(0).getMessage().startsWith("Rds Printing Service endpoint is missing"));
	}

	@Test
	void textOfTheMatrixWritesDatesDayFirst() {
		Matrix m = shown();

		assertTrue(ComponentToTextConverterFactory.get(m) instanceof MatrixToTextConverter);
		String n = System.lineSeparator();
		// Each record is a heading followed by one line per cell, split by the platform separator.
		// 31/01/2024 shows the day comes first, since no month 31 exists.
		assertTrue(((MatrixToTextConverter) ComponentToTextConverterFactory.get(m)).convert(m)
				.startsWith("Record 1" + n + "S01" + n + "C001" + n + "31/01/2024" + n));
	}
}
