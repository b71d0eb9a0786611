package com.telbetix.util;

import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
*
* Support class to convert TelbetixTable into Excel Files 
*
*/
public class TelbetixTableExcelExporter {
	
	/** 
	 * Return the name of the excel file starting from the title of the TelbetixTable
	 * 
	 * @param t
	 * @return the name of the excel file
	 */	
	public static String getFilename(TelbetixTable t) {
		String filename = null;
		if(t.getService() != null) {
			if(t.getService().getTitolo1() != null && !t.getService().getTitolo1().trim().isEmpty()) {
				filename = sanitazeFilename(t.getService().getTitolo1());
			}
			// When both titles are set, the second one wins because it is assigned last.
			if(t.getService().getTitolo2() != null && !t.getService().getTitolo2().trim().isEmpty()) {
				filename = sanitazeFilename(t.getService().getTitolo2());
			}
		}
		
		// A blank or missing title falls back to "telbetixTable".
		return filename != null && !filename.trim().isEmpty() ? filename : "telbetixTable";
	}
	
	/**
	 * Return the name of this sheet, this has to match the name of the file
	 * @param t
	 * @return
	 */
	public static String getSheetname(TelbetixTable t) {
		// The sheet name is the same string as the file name, so two tables with the same title
		// give the same sheet name.
		return getFilename(t);
	}
	
	/**
	 * Remove all unwanted char to name the excel sheet
	 * @param s
	 * @return
	 */
	private static String sanitazeFilename(String s) {
		// Every char except ASCII letters, digits, dot, dash and whitespace becomes '_'. For
		// example "A/B:1" becomes "A_B_1".
		return s.replaceAll("[^a-zA-Z0-9\\.\\-\\s]","_");

	}
	
	
	/**
	 * Return true if the column needs to be exported
	 * @param c
	 * @return
	 */
	public static boolean isValidColumn(Column c) {
		//skip all columns relative to button action in table
		return !c.isButton();
	}
	
	/**
	 * Convert the TelbetixTable into a worbook stream. Each TelbetixTable is a sheet.
	 * 
	 * @param telbetixTable
	 * @param formatter to be used to format the smeupobject
	 * @return inputStream in case of error return null
	 */
	public static InputStream toStream(TelbetixTable telbetixTable, TelbetixObjectFormatter formatter) {
		List<TelbetixTable> tables=new ArrayList<TelbetixTable>();
		tables.add(telbetixTable);
		return toStream(tables,formatter);
	}
	
	public static InputStream toStream(List<TelbetixTable> telbetixTables,TelbetixObjectFormatter formatter) {
		InputStream inputStream = null;

		// try-with-resources closes the workbook after it is written. On an IOException the trace
		// is printed and null is returned.
		try (Workbook wb = toExcel(telbetixTables,formatter)){
			ByteArrayOutputStream byteArrayOutputStream= new ByteArrayOutputStream();
			wb.write(byteArrayOutputStream);
			byteArrayOutputStream.flush();
			inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return inputStream;
	}
	
	
	private static Workbook toExcel(List<TelbetixTable> telbetixTables,TelbetixObjectFormatter formatter) {
		Workbook workbook = new HSSFWorkbook();

		// A single table keeps the default sheet name. Only several tables get title-based names.
		boolean customizeSheetNames = telbetixTables.size() > 1; 
		for(TelbetixTable telbetixTable : telbetixTables) {
			createSheet(workbook,formatter,telbetixTable,customizeSheetNames);
		}
		
		return workbook;
	}


	/**
	 * Create a sheet in which it is added the excel value representation for each telbetixTable's cell.
	 * If there is more than one telbetixTable in the collection each sheet is renamed with the sheet name.
	 * Otherwise the default sheet name is kept.
	 * 
	 * @param wb
	 * @param formatter
	 * @param telbetixTable
	 * @param customizeSheetNames change the name of the sheet to the telbetix table name
	 */
	private static void createSheet(Workbook wb, TelbetixObjectFormatter formatter, TelbetixTable telbetixTable, boolean customizeSheetNames) {
		Sheet sheet = wb.createSheet();

		if(customizeSheetNames) {
			// Tables with the same title get a numbered suffix so each sheet name stays unique.
			wb.setSheetName(wb.getSheetIndex(sheet), uniqueSheetName(wb, getSheetname(telbetixTable)));
		}

		int rowNumber = 0;
		createHeader(sheet, rowNumber, telbetixTable.getVisibleColumns());

		//start from the second row
		rowNumber = 1;
		// Data rows start at index 1 because row 0 holds the header.
		createRows(wb, sheet, rowNumber, telbetixTable.getVisibleColumns(), telbetixTable.getRows(), formatter);

		// The header row always exists, so the number of header cells sets how many columns are
		// auto-sized.
		if(sheet.getLastRowNum() >= 0) {
			//adjust columns size
			for(int i=0; i < sheet.getRow(0).getLastCellNum();i++){
				sheet.autoSizeColumn(i);
			}
		}
	}

	/**
	 * Return the given name, or the name with a numbered suffix if a sheet with that name already exists.
	 * @param wb
	 * @param name
	 * @return a sheet name not yet used in the workbook
	 */
	private static String uniqueSheetName(Workbook wb, String name) {
		// A sheet name keeps at most 31 characters, so a longer one is compared as it is stored.
		String candidate = name.substring(0, Math.min(name.length(), 31));
		for(int n = 2; wb.getSheet(candidate) != null; n++) {
			String suffix = " (" + n + ")";
			candidate = name.substring(0, Math.min(name.length(), 31 - suffix.length())) + suffix;
		}
		return candidate;
	}

	/**
	 * Create the file of the telbetix table at the relative path inside the folder webup of the temp directory of the user.
	 * @param telbetixTable
	 * @param formatter
	 */
	public static Path toPath(TelbetixTable telbetixTable, TelbetixObjectFormatter formatter) {
		Path rootDirPath = Paths.get(System.getProperty("java.io.tmpdir"),"webup");
		try {
			if(!Files.exists(rootDirPath)) {
				// createDirectory does not create parent directories, and it fails if another call
				// creates this folder after the exists check.
				Files.createDirectory(rootDirPath);
			}

			// A fresh EXC_ temp directory per call keeps files with the same name apart.
			Path filePath = Files.createTempDirectory(rootDirPath,"EXC_").resolve(getFilename(telbetixTable)+".xls");
			Files.createFile(filePath);
			// REPLACE_EXISTING is needed because the empty file was just created. If toStream
			// returned null, this copy fails.
			Files.copy(toStream(telbetixTable, formatter), filePath, StandardCopyOption.REPLACE_EXISTING);
			return filePath;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Create the rows
	 * 
	 * @param wb
	 * @param sheet
	 * @param initialRowNumber
	 * @param visibleColumns
	 * @param rows
	 * @param formatter
	 */
	private static void createRows(Workbook wb, Sheet sheet, int initialRowNumber, List<Column> visibleColumns, List<Row> rows, TelbetixObjectFormatter formatter) {
		int rowNumber = initialRowNumber;
		DataFormat dataFormat = wb.createDataFormat();
		// The styles are built once per sheet and shared by every row, so the workbook does not
		// gain one style per cell.
		CellStyle dateCellStyle = wb.createCellStyle();
		dateCellStyle.setDataFormat(dataFormat.getFormat("d/m/yyyy"));
		
		CellStyle headerStyle = wb.createCellStyle();
		// Setting the foreground color
		headerStyle.setFillForegroundColor(IndexedColors.AQUA.getIndex());
		// Setting the pattern
		headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		
		for(Row row : rows) {			
			createRow(wb, sheet, dateCellStyle, headerStyle, rowNumber, visibleColumns, row, formatter);
			rowNumber++;
		}
	}

	/**
	 *  Method to create a single row
	 * 
	 * 
	 * @param wb
	 * @param sheet
	 * @param headerStyle 
     * @param dateCellStyle 
	 * @param rowNumber
	 * @param columns
	 * @param telbetixTableRow
	 * @param formatter
	 */
	private static void createRow(Workbook wb, Sheet sheet, CellStyle dateCellStyle, CellStyle headerStyle, int rowNumber, List<Column> columns, Row telbetixTableRow, TelbetixObjectFormatter formatter) {
		org.apache.poi.ss.usermodel.Row row = sheet.createRow(rowNumber);
		Cell groupCodeCell = telbetixTableRow.get("groupingRowColumnCode");
		// A grouping header row fills every valid column with the header style and writes the
		// group code only in the first cell.
		if(groupCodeCell != null && "JG;HEADER".equals(groupCodeCell.getTelbetixObject().getTelbetixClass().getCanonicalForm())) {
			// Here cells use the column index j, so skipped button columns leave gaps. The data
			// branch below packs cells with i instead.
			for(int j = 0; j < columns.size(); j++) {
				Column c = columns.get(j);
				if(isValidColumn(c)) {
					org.apache.poi.ss.usermodel.Cell cell = row.createCell(j);
					cell.setCellStyle(headerStyle);
					if(j==0) {
						cell.setCellValue(telbetixTableRow.get("groupingRowColumnCode").getTelbetixObject().getCodice());
					}
				}
			}
		}else {
			int i = 0;
			for(Column column : columns) {
				if(!isValidColumn(column)) {
					continue;
				}
				
				// The cell index only advances for exported columns, so it lines up with the
				// header cells.
				org.apache.poi.ss.usermodel.Cell cell = row.createCell(i++);
				Cell c = telbetixTableRow.get(column.getCode());
				if(null != c){
					if (c.getTelbetixObject().isNumber()) {
						BigDecimal n = c.getTelbetixObject().asNumber();
						// A number or date cell with a null value stays empty.
						if(n != null) {
							cell.setCellValue(n.doubleValue());
						}
					}else if (c.getTelbetixObject().isDate()){
						Date d = c.getTelbetixObject().asDate();
						if(d != null) {
							cell.setCellValue(d);
							cell.setCellStyle(dateCellStyle);
						}
					}else{
						cell.setCellValue(formatter.format(c.getTelbetixObject(), formatter.getLocale()));
					}
				}
			}
		}
	}

	/**
	 * Create header by adding columns names.
	 * @param sheet
	 * @param rowNumber
	 * @param visibleColumns
	 */
	private static void createHeader(Sheet sheet, int rowNumber, List<Column> visibleColumns) {
		org.apache.poi.ss.usermodel.Row rowHeader = sheet.createRow(rowNumber);

		//if a multi lines header it will be separeted by |
		int i = 0;
		for (Column column : visibleColumns) {
			if(!isValidColumn(column)) {
				continue;
			}

			org.apache.poi.ss.usermodel.Cell cell = rowHeader.createCell(i++);
			String text = column.getText();
			// A '|' in a column text marks a line break in the header.
			cell.setCellValue(text.replace("|", "\n"));
		}
	
	}


	
}
