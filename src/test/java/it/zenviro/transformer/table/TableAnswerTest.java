/*
 * Builds table and tree answers by passing XML as the INPUT of a JB_00_05 FUN to EchoFunService,
 * which is expected to return that answer parsed. The table test checks columns, rows, cell
 * classes and number reading with the header's separators. It then exports the table as
 * tab-separated text and as an HSSF workbook. A second table test checks cells with no value, and
 * the last test reads a tree of Oggetto nodes.
 */
package it.zenviro.transformer.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.internalservices.echofun.EchoFunService;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.TelbetixTableExcelExporter;
import com.telbetix.util.TelbetixTableTextFileExporter;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

/** Table and tree answers read through the echo service (JB_00_05), and a table exported. */
class TableAnswerTest {

	/**
	 * Wraps the grid in a UiTelbetix answer whose Service header declares '.' as thousands and ','
	 * as decimal separator, and Customers as title.
	 */
	private static TelbetixTable table(String grid) {
		String answer = "<UiTelbetix><Service Titolo1=\"Customers\" TSep=\".\" DSep=\",\"/>" + grid + "</UiTelbetix>";
		return new EchoFunService().getTelbetixTable(new FUNParser().parse("F(EXB;JB_00_05;X) INPUT(" + answer + ")"));
	}

	/**
	 * Reads the stream to its end and decodes it as UTF-8.
	 */
	private static String text(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Stops when read returns -1 at end of stream.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	void tableAnswerIsReadAndExportedAsTextAndWorkbook() throws Exception {
		// Fld values are split at '|', one per column in order; IMPORT's values use the header's
		// separators.
		TelbetixTable t = table("<Griglia><Colonna Cod=\"CODICE\" Txt=\"Code\" Ogg=\"CNCLI\" Lun=\"10\" Fill=\"K01\"/>"
				+ "<Colonna Cod=\"IMPORT\" Txt=\"Amount|EUR\" Ogg=\"NR\" Lun=\"15;2\"/></Griglia>"
				+ "<Righe><Riga Fld=\"A1|1.250,50\"/><Riga Fld=\"A2|10\"/><Riga Fld=\"A3|-3,5\"/></Righe>");

		assertEquals(Arrays.asList("CODICE", "IMPORT"), t.getColumnNames());
		assertEquals(3, t.getRowCount());
		assertEquals("CODICE", t.getRowObject());
		TelbetixObject amount = t.getRows().get(0).get("IMPORT").getTelbetixObject();
		// Ogg "NR" gives the class "NR;", with an empty parameter.
		assertEquals("NR;", amount.getTelbetixClass().getCanonicalForm());
		// the number is read with the separators of the Service header
		assertEquals(0, new BigDecimal("1250.50").compareTo(amount.asNumber()));
		// Ogg "CNCLI" is expected to split into type CN and parameter CLI, with the cell value as
		// code.
		assertEquals("CN;CLI;A2", t.getRows().get(1).get("CODICE").getTelbetixObject().getCanonicalForm());
		assertTrue(t.getGrid().startsWith("<Griglia>") && t.getGrid().contains("<Riga Fld=\"A3|-3,5\""));

		TelbetixObjectFormatter formatter = new TelbetixObjectFormatter();
		// One line per row, cells joined by tabs, no header line; 1.250,50 is expected back as
		// 1.250,5.
		assertEquals("A1\t1.250,5\nA2\t10\nA3\t-3,5\n", text(TelbetixTableTextFileExporter.toCvsStream(t, formatter)));

		// The file name comes from the Titolo1 attribute of the Service header.
		assertEquals("Customers", TelbetixTableExcelExporter.getFilename(t));
		try (HSSFWorkbook wb = new HSSFWorkbook(TelbetixTableExcelExporter.toStream(t, formatter))) {
			Sheet s = wb.getSheetAt(0);
			// Row 0 holds headers, and the '|' in Txt becomes a line break; data rows are 1 to 3,
			// so getLastRowNum is 3.
			assertEquals("Amount\nEUR", s.getRow(0).getCell(1).getStringCellValue());
			assertEquals("A3", s.getRow(3).getCell(0).getStringCellValue());
			assertEquals(1250.5, s.getRow(1).getCell(1).getNumericCellValue(), 1e-9);
			assertEquals(3, s.getLastRowNum());
		}
	}

	@Test
	void cellOfAColumnWithNoValueIsEmptyOfTheColumnClass() throws Exception {
		// The first row has a value only for A; the second has an empty first field, then 7 and Z.
		TelbetixTable t = table("<Griglia><Colonna Cod=\"A\" Ogg=\"CNCLI\"/><Colonna Cod=\"B\" Ogg=\"NR\"/>"
				+ "<Colonna Cod=\"C\" Ogg=\"\"/></Griglia><Righe><Riga Fld=\"X\"/><Riga Fld=\"|7|Z\"/></Righe>");

		// B has no value in row 0, yet its cell still carries the column's class, NR.
		Cell missing = t.getRows().get(0).get("B");
		assertEquals("NR;", missing.getTelbetixObject().getTelbetixClass().getCanonicalForm());
		assertTrue(missing.getTelbetixObject().isEmpty());
		assertTrue(t.getRows().get(1).get("A").getTelbetixObject().isEmpty());
		// the empty cells keep the columns of the export aligned
		assertEquals("X\t\t\n\t7\tZ\n", text(TelbetixTableTextFileExporter.toCvsStream(t, new TelbetixObjectFormatter())));
	}

	@Test
	void treeAnswerOfARootWithTwoChildren() {
		// Root R has two children; C2 has no Fld and is marked dynamic, with an Exec FUN.
		String answer = "<UiTelbetix><Griglia><Colonna Cod=\"QTY\" Ogg=\"NR\"/></Griglia>"
				+ "<Oggetto Tipo=\"CN\" Parametro=\"CLI\" Codice=\"R\" Testo=\"Root\" Fld=\"10\">"
				+ "<Oggetto Tipo=\"CN\" Parametro=\"CLI\" Codice=\"C1\" Testo=\"First\" Fld=\"3\"/>"
				+ "<Oggetto Tipo=\"CN\" Parametro=\"CLI\" Codice=\"C2\" Leaf=\"Din\" Exec=\"F(TRE;SVC;M)\"/>"
				+ "</Oggetto></UiTelbetix>";
		// The F(TRE…) FUN asks the echo service for a tree rather than a table.
		TelbetixTreeNode top = new EchoFunService().getTelbetixTreeNode(new FUNParser().parse("F(TRE;JB_00_05;X) INPUT(" + answer + ")"));

		// The returned node sits above the answer's top Oggetto, which is its only child.
		assertEquals(1, top.getChildCount());
		TelbetixTreeNode root = top.getChildren().get(0);
		assertEquals("Root", root.getText());
		assertEquals(Arrays.asList("C1", "C2"), Arrays.asList(root.getChildren().get(0).getCodice(), root.getChildren().get(1).getCodice()));
		TelbetixTreeNode dynamic = root.getChildren().get(1);
		// a dynamic node loads its children later, from its Exec
		assertEquals("F(TRE;SVC;M)", dynamic.getFun());
		// The dynamic node's children are not retrieved yet; the static node counts as retrieved.
		assertFalse(dynamic.isChildrenRetrieved());
		assertTrue(root.getChildren().get(0).isChildrenRetrieved());
		// the cells of a node are its Fld values, in column order; C2 has none
		assertEquals("3", root.getChildren().get(0).getRow().get("QTY").getTelbetixObject().getCodice());
		assertTrue(dynamic.getRow().get("QTY").getTelbetixObject().isEmpty());
		// Three rows, one per Oggetto: the root and its two children.
		assertEquals(3, top.getRows().size());
	}
}
