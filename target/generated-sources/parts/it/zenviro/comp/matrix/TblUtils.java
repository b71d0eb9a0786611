package it.zenviro.comp.matrix;

public class TblUtils {
	
	/**
	 * These are variable names, so changing their text breaks the code that reads them.
	 */
	public static final String ROW_VARNAME = "ROW_NUMBER";
	public static final String COLUMN_VARNAME = "COLUMN_NAME";
	public static final String VALUE_VARNAME = "VALUE";
	public static final String SEL_ROWS_VARNAME = "_SELROWS";

}
