/*
 * Checks that GroupedTable turns a flat two-column table into grouped rows. The table() helper
 * builds three rows over CODE and AMT, and the test groups them by CODE and asks for a SUM of AMT.
 * The expected order, for each group, is a header, then the group's rows in their original order,
 * then a footer holding the total. With totals off, only the headers and data rows remain.
 */
package com.telbetix.grouping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Rows grouped by a column: a header per group, the group's rows, and a SUM footer. */
class GroupedTableTest {

	/**
	 * Each call builds a new table, so the two GroupedTable instances in the test never share
	 * rows.
	 */
	private static UITelbetixTable table() {
		TelbetixTableImpl t = new TelbetixTableImpl();
		Column code = new Column("CODE");
		code.setText("Code");
		Column amount = new Column("AMT");
		amount.setOgg("NR");
		t.getColumnsMap().put("CODE", code);
		t.getColumnsMap().put("AMT", amount);
		// The CODE values A, B, A place the two rows of group A apart, so the test shows that
		// grouping gathers them together.
		String[][] data = { { "A", "1" }, { "B", "2" }, { "A", "3.5" } };
		for (String[] d : data) {
			Map<String, TelbetixObject> r = new LinkedHashMap<>();
			r.put("CODE", new TelbetixObject("", "", d[0]));
			r.put("AMT", new TelbetixObject("NR", "", d[1]));
			t.addRow(r);
		}
		return new UITelbetixTable(t);
	}

	/**
	 * Reads the code of the object in a cell of the given column; it is used for both data columns
	 * and the grouping column.
	 */
	private static String code(Row r, String column) {
		return r.get(column).getTelbetixObject().getCodice();
	}

	@Test
	void rowsAreGroupedWithHeaderAndSumFooter() {
		GroupedTable gt = new GroupedTable(table());
		gt.setGroupBy(Collections.singleton(new GroupBy("CODE", true)));
		// The grouping must be set before groupRows is called. groupRows takes, for each column,
		// the names of its aggregates, and its second argument asks for footer rows.
		gt.groupRows(Collections.singletonMap("AMT", new String[] { "SUM" }), true);

		List<Row> rows = gt.getRows();
		// Seven rows: for A a header, two rows and a footer (4), and for B a header, one row and a
		// footer (3).
		assertEquals(7, rows.size());
		assertTrue(rows.get(0).isHeaderRow());
		assertEquals("Code = A", code(rows.get(0), GroupedTable.GROUPING_ROW_COLUMN_CODE));
		assertEquals("1 3.5", code(rows.get(1), "AMT") + " " + code(rows.get(2), "AMT"));
		assertTrue(rows.get(3).isFooterRow());
		// The footer of A holds 1 + 3.5 = 4.5. compareTo is used so that the scale of the
		// BigDecimal does not matter.
		assertEquals(0, new java.math.BigDecimal("4.5").compareTo(rows.get(3).get("AMT").getTelbetixObject().asNumber()));
		assertEquals("Code = B", code(rows.get(4), GroupedTable.GROUPING_ROW_COLUMN_CODE));
		assertEquals("2", code(rows.get(6), "AMT"));
		// the hidden group column is no longer visible, the grouping column never is
		assertEquals(Collections.singletonList("AMT"), gt.getColumns().stream().filter(c -> !c.isHidden()).map(Column::getCode).collect(Collectors.toList()));

		GroupedTable noTotals = new GroupedTable(table());
		noTotals.setGroupBy(Collections.singleton(new GroupBy("CODE", false)));
		noTotals.groupRows(Collections.singletonMap("AMT", new String[] { "SUM" }), false);
		// With footers off, the count is 2 headers plus 3 data rows = 5.
		assertEquals(5, noTotals.getRowCount());
	}
}
