/*
 * Builds two XML documents from one TelbetixTable and returns them as in-memory streams keyed by
 * StreamType: a plain data document (a TelbetixTable root with Columns and Rows) and a Jasper
 * layout assembled by JRXMLMatrixRuntimeBuilder. toStream writes the columns first, adding each
 * exportable column to both documents. It then writes the rows, and while cells are written
 * onWrittenCell records text lengths per column in stats. Those stats then size the layout
 * columns, and the width this returns feeds the grouping band. The column list and groupedCols are
 * computed once, lazily, in getColumns and kept on the instance together with stats.
 */
package com.telbetix.util;

import com.telbetix.grouping.GroupBy;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.util.jasper.JRXMLMatrixRuntimeBuilder;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.dom.DOMDocument;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
*
* Support class to convert TelbetixTable into Jrxml Files 
*
*/
public class TelbetixTableJasperExporter {
	/**
	 * Keeps the shortest and longest text length seen for one column; the extreme starting values
	 * make the first addValue set both, e.g. adding 5 then 12 gives min 5 and max 12.
	 */
	public class ColStats{
		private int maxWidth = Integer.MIN_VALUE,minWidth = Integer.MAX_VALUE;
	
		public int getMaxWidth() {
			return maxWidth;
		}
		public int getMinWidth() {
			return minWidth;
		}
		
		public void addValue(int val) {
			maxWidth = val > maxWidth ? val:maxWidth;
			minWidth = val < minWidth ? val:minWidth;
		}
	}
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixTableJasperExporter.class);
	
	private TelbetixTable telbetixTable;
	private TelbetixObjectFormatter formatter;
	private Map<Column,ColStats> stats;
	private Collection<Column> columns;

	public static enum StreamType{
		xml,
		jrxml
	}

	/**
	 * Empty unless the table is a GroupedTable; its iteration order sets the groupLevel index
	 * written by addColumn.
	 */
	private Set<GroupBy> groupBy = new LinkedHashSet<>();
	private Set<Column> groupedCols = new LinkedHashSet<>();
	

	public TelbetixTableJasperExporter(TelbetixTable telbetixTable, TelbetixObjectFormatter formatter) {
		super();
		this.telbetixTable = telbetixTable;
		this.formatter = formatter;
		if (telbetixTable instanceof GroupedTable){
			groupBy = ((GroupedTable) telbetixTable).getGroupBy();
		}
	}

	/**
	 * Visible columns come first in their own order, then every other table column not already
	 * listed, so hidden columns end up at the back. On this same single pass, a column joins
	 * groupedCols when groupBy contains a GroupBy built from its code and true.
	 */
	private Collection<Column> getColumns(){
		if(columns == null){
			columns = new ArrayList<>();
			columns.addAll(telbetixTable.getVisibleColumns());
			telbetixTable.getColumns().forEach(c->{
				if (!columns.contains(c)){
					columns.add(c);
				}
				if (groupBy.contains(new GroupBy(c.getCode(),true))){
					groupedCols.add(c);
				}
				
				});
		}
		
		return columns;
	}
	
	public Map<StreamType, InputStream> toStream()throws Exception {
		
		Document xmlDoc = DocumentHelper.createDocument();
		Element root = xmlDoc.addElement("TelbetixTable");
		JRXMLMatrixRuntimeBuilder jrxmlBuilder = new JRXMLMatrixRuntimeBuilder(xmlDoc);
		root.addAttribute("title", TelbetixTableExcelExporter.getFilename(telbetixTable));
		// Must run before updateGroupingBand, since groupedCols is filled only by the first
		// getColumns call; likewise addRows must come before updateColumnsSize, because stats are
		// filled only while cells are written.
		addColumns(root.addElement("Columns"),jrxmlBuilder);
		//final telbetixTableElement  rows
		addRows(root.addElement("Rows"),formatter);
		//updates jrxml acconrding smeuptableElemnt final visualizationType
		int maxWidth = jrxmlBuilder.updateColumnsSize(getStats());
		
		jrxmlBuilder.updateGroupingBand(groupBy,groupedCols,maxWidth);
		
		Map<StreamType, InputStream> returnValue = new HashMap<>();
		returnValue.put(StreamType.xml, createXMLStream(xmlDoc));
		returnValue.put(StreamType.jrxml, createXMLStream(jrxmlBuilder.getDocument()));
		return returnValue;
	}

	private void addColumns(Element cols,JRXMLMatrixRuntimeBuilder jrxmlBuilder) {
		getColumns().forEach(c -> {
			if (TelbetixTableExcelExporter.isValidColumn(c)) {
				Element ce = cols.addElement("Column");
				addColumn(c, ce);
				jrxmlBuilder.addColumn(c, ce);
			}
		});
	}

	private void addColumn(Column column, Element columnElement) {
		try {
			// The pipe becomes a literal backslash followed by n, not a newline character.
			columnElement.setText(column.getText().replace("|", "\\n"));
			columnElement.addAttribute("code", normalizeColCode(column.getCode()));
			columnElement.addAttribute("visible",String.valueOf( telbetixTable.getVisibleColumns().contains(column)));
			GroupBy[] groupByArray = groupBy.toArray(new GroupBy[0]);
			// The level is the position in groupBy order, so a column named by the second GroupBy
			// gets groupLevel "1".
			for (int level = 0; level < groupByArray.length; level++) {
				
				if (groupByArray[level].getColumn().equals(column.getCode())){
					columnElement.addAttribute("groupLevel",String.valueOf(level)); 
				}
			} 
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private void addRows(Element rows, TelbetixObjectFormatter formatter) {

		telbetixTable.getRows().forEach(r->{
			Element re = rows.addElement("Row");
			
			// The Row element is added first and detached again when the grouping parameter is
			// HEADER or FOOTER, so those rows leave no trace in the output.
			if(addGroupingAttributes(re, r)) {
				fillRow(re, r, new ArrayList<Column>(getColumns()), formatter);
			}else {
				re.detach();
			}
		});
 
	}

	private void fillRow(Element rowElement, Row row, List<Column> columns, TelbetixObjectFormatter formatter) {
		Cell groupCodeCell = row.get("groupingRowColumnCode");
		// For a group header row, every exportable column gets the group's code as its text;
		// addCell is called without a column, so these cells do not affect stats.
		if(groupCodeCell != null && "JG;HEADER".equals(groupCodeCell.getTelbetixObject().getTelbetixClass().getCanonicalForm())) {
			for(int j = 0; j < columns.size(); j++) {
				Column c = columns.get(j);
				if(TelbetixTableExcelExporter.isValidColumn(c)) {
					TelbetixObject type = row.get("groupingRowColumnCode").getTelbetixObject();
					addCell(rowElement, type.getCodice());
				}
			}
		}else {

			for (Column column : columns) {
				if (!TelbetixTableExcelExporter.isValidColumn(column)) {
					continue;
				}

				Cell c = row.get(column.getCode());

				// Without a formatter the raw code is written, and a missing cell still writes an
				// empty Cell, so each row holds one Cell per exportable column.
				if (null != c) {
					String value = c.getTelbetixObject().getCodice();
					if (formatter != null) {
						value = formatter.format(c.getTelbetixObject(), formatter.getLocale());
					}
					addCell(column, rowElement, value);
				} else {
					addCell(column, rowElement, "");
				}
			}
		}


	}
	
	private Element addCell(Element row, String value) {
		return addCell(null, row, value);
	}
	
	private Element addCell(Column col, Element row, String value) {
		Element cell = row.addElement("Cell");
		// Turning null into "" keeps the trim in onWrittenCell from failing.
		value = value == null ? "" : value;
		cell.setText(value);
		if (col != null) {
			onWrittenCell(col, value);
		}
		
		return cell;
	}

	private boolean addGroupingAttributes(Element rowElement, Row row) {
		
		if (row.containsKey("groupingRowColumnCode")){
			TelbetixObject type = row.get("groupingRowColumnCode").getTelbetixObject();
			
			rowElement.addAttribute("groupingType", type.getParametro());
			return !type.getParametro().equals("FOOTER") && !type.getParametro().equals("HEADER") ;
		}
		return true;
		
	}

	private  static InputStream createXMLStream(Document document) throws Exception {
		// A DOMDocument is re-parsed from its XML text into a standard dom4j document before it is
		// written.
		if (document instanceof DOMDocument){
			document = new SAXReader().read(new StringReader(document.asXML()));
		}
		// Pretty print the document
		OutputFormat format = OutputFormat.createPrettyPrint();
		// Output is pretty-printed in UTF-8 and buffered entirely in memory.
		format.setEncoding("utf-8");

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		XMLWriter writer = new XMLWriter(stream, format);
		writer.write(document);
		writer.close();
		stream.close();

		return new ByteArrayInputStream(stream.toByteArray());

	}
	
	
	/**
	 * Reads the whole stream in 1024-byte chunks and decodes it with the given encoding.
	 */
	private static String toString(InputStream in,String enc) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		byte[] data = new byte[1024];
		int nRead;
		while ((nRead = in.read(data, 0, data.length)) != -1) {
		  buffer.write(data, 0, nRead);
		}

		
		buffer.flush();

		return new String(buffer.toByteArray(),enc); 
	}
	
	private Map<Column,ColStats> getStats(){
		if(stats == null){
			stats = new HashMap<>(); 
		}
		return stats;
	}
	
	private void onWrittenCell(Column col, String value) {
		ColStats colStats = getStats().get(col);
		if (colStats == null){
			getStats().put(col, colStats = new ColStats());
		}
		// Both the header text and each value count, so the widths cover the longer of the two;
		// header "Qty" with values "12" and "1500" gives min 2 and max 4.
		colStats.addValue(col.getText().trim().length());
		colStats.addValue(value.trim().length());
	}
	
	/**
	 * Every "$" in a column code becomes "#" in the code attribute.
	 */
	public static String normalizeColCode(String code) {
		return code.replace("$", "#");
	}
	

	
}
