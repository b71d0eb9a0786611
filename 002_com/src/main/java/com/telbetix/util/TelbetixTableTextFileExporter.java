/*
 * Exports a table as tab-separated text, one line per row. Grouping header rows are dropped, and
 * only the visible columns that TelbetixTableExcelExporter accepts are kept. Each cell is the
 * formatter's rendering in its own locale. The text is then wrapped in an in-memory stream, and
 * getFilename applies the same title rule as the PDF exporter.
 */
package com.telbetix.util;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.stream.Collectors;

public class TelbetixTableTextFileExporter {

	/**
	 * Same naming rule as the PDF exporter: Titolo2 overrides Titolo1, and blank or missing titles
	 * give "telbetixTable".
	 */
	public static String getFilename(TelbetixTable t) {
		String filename = null;
		if(t.getService()!=null) {
			if(t.getService().getTitolo1()!=null && !t.getService().getTitolo1().trim().isEmpty())
				filename = sanitazeFilename(t.getService().getTitolo1());
			if(t.getService().getTitolo2()!=null && !t.getService().getTitolo2().trim().isEmpty())
				filename = sanitazeFilename(t.getService().getTitolo2());
	}
		return (filename==null || filename.trim().isEmpty())?"telbetixTable":filename;
	}

	public static InputStream toCvsStream(TelbetixTable telbetixTable, TelbetixObjectFormatter formatter) {
		// getBytes() with no argument encodes with the platform default charset.
		return new ByteArrayInputStream(toCsv(telbetixTable, formatter).toString().getBytes());
	}

	private static StringBuilder toCsv(TelbetixTable telbetixTable, TelbetixObjectFormatter formatter) {
		StringBuilder csv = new StringBuilder();
		List<Column> visibleColumns = telbetixTable.getVisibleColumns();
		telbetixTable.getRows().stream()
		.filter(r->{
			// Rows whose grouping object has the class "JG;HEADER" are skipped. Rows without a
			// grouping cell are kept.
			TelbetixObject groupCode=r.get("groupingRowColumnCode")!=null?r.get("groupingRowColumnCode").getTelbetixObject():null;
			return groupCode==null || !"JG;HEADER".equals(groupCode.getTelbetixClass().getCanonicalForm());
		})
		.map(r->{
			// The column filter runs again for every row, so each line has the same columns in the
			// same order.
			return visibleColumns.stream().filter(c->TelbetixTableExcelExporter.isValidColumn(c)).map(c->{
				TelbetixObject telbetixObject=r.get(c.getCode())!=null?r.get(c.getCode()).getTelbetixObject():null;
				if(null!=telbetixObject)
					return formatter.format(telbetixObject, formatter.getLocale());
				// A missing cell still yields an empty field, which keeps the tabs aligned across
				// rows.
				return "";
			}).collect(Collectors.joining("\t"));
		}).forEach(row -> csv.append(row).append("\n"));
		return csv;
	}

	private static String sanitazeFilename(String s){
		return s.replaceAll("[^a-zA-Z0-9\\.\\-\\s]", "_");
	}
}
