/*
 * Makes the form of one table row: at construction each column of the table, in column order, gets
 * an input field given this form, the column and the row index. getDataRowId returns that row
 * index instead of the base form's -1.
 */
package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

/**
 * The form of one row of a table: a field ({@link InputFieldTelbetixTable}) per column, bound to
 * the row's cell.
 */
public class TelbetixFormTable extends TelbetixForm {

	private static final long serialVersionUID = 1L;

	private final TelbetixTable table;
	private final int rowIndex;
	/**
	 * Not serialized, so null after deserialization.
	 */
	private final transient InputDataContext context;

	public TelbetixFormTable(TelbetixTable table, int rowIndex, InputDataContext context) {
		this.table = table;
		this.rowIndex = rowIndex;
		this.context = context;
		for (Column c : table.getColumns()) {
			getInputFieldList().add(new InputFieldTelbetixTable(this, c, rowIndex));
		}
	}

	public TelbetixTable getTable() {
		return table;
	}

	public InputDataContext getContext() {
		return context;
	}

	@Override
	public int getDataRowId() {
		return rowIndex;
	}
}
