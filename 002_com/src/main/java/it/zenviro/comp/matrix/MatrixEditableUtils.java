/*
 * Decides, at matrix, column and cell level, whether data can be edited, each answer false for a
 * null matrix. Two modes are checked in order: editable-data mode, which defers to the column's
 * fill-editable rule, and otherwise a read-only or table mode, where a column qualifies only if
 * its IO code is "B", "C" or "E" and it has a non-empty cmp. Editable-data mode takes precedence
 * whenever both apply.
 */
package it.zenviro.comp.matrix;

import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.table.Column;

import org.apache.commons.lang.StringUtils;

/**
 * Utility methods resolving the editability of a matrix, its columns and its cells
 */

public class MatrixEditableUtils {

	public static boolean resolveMatrixEditability(Matrix mat) {
		boolean editable = false;
		if (mat != null) {
			if (mat.isEditableData()) {
				// In editable-data mode the whole matrix counts as editable only when a row object
				// is set.
				if (StringUtils.isNotEmpty(mat.getRowObject())) {
					editable = true;
				}
			} else if (isReadOnly(mat)) {
				// In read-only mode the matrix is editable if at least one visible column
				// qualifies.
				editable = mat.getData().getVisibleColumns().stream().filter(c -> 
									(c.getIO().equals("B")  || c.getIO().equals("C") || c.getIO().equals("E")) &&
									(null != c.getCmp() && !c.getCmp().isEmpty())
								).count() > 0;
			}
		}
		return editable;
	}

	public static boolean resolveColumnEditability(Matrix mat, Column c, boolean hasRowKey) {
		boolean editable = false;
		if (mat != null) {
			if (mat.isEditableData()) {
				editable = c.isFillEditable(hasRowKey);
			} else if (isReadOnly(mat)) {
				editable = (c.getIO().equals("B")  || c.getIO().equals("C") || c.getIO().equals("E")) &&
								(null != c.getCmp() && !c.getCmp().isEmpty()); 
			}
		}
		return editable;
	}

	public static boolean resolveCellEditability(Matrix mat, Column column) {
		boolean editable = false;
		
		if (mat != null) {
			if(mat.isEditableData()) {				
				// The row key flag comes from whether a row object is set, the same test the
				// matrix-level check uses.
				editable = column.isFillEditable(StringUtils.isNotEmpty(mat.getRowObject()));
			} else if (isReadOnly(mat)) {
				editable = (column.getIO().equals("B")  || column.getIO().equals("C") || column.getIO().equals("E")) &&
								(null != column.getCmp() && !column.getCmp().isEmpty());
			}
		}
		
		return editable;
	}

	/**
	 * True when the read-only attribute is present, non-empty and set, or when the matrix is a
	 * table.
	 */
	private static boolean isReadOnly(Matrix mat) {
		return (mat.existsAndNotEmptyAttr(SetupFieldType.EXB_READ_ONLY)
				&& mat.getReadOnly()) || mat.isIsTbl();
	}	

}
