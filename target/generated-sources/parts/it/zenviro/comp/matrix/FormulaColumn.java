package it.zenviro.comp.matrix;

/**
 * 
 * {@link Matrix} column interface supporting calculated ones
 *
 */
public interface FormulaColumn {
	
	/**
	 * Returns the formula text of a calculated column.
	 */
	String getFormula();
}
