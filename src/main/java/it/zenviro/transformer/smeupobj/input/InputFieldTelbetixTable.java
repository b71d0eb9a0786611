package it.zenviro.transformer.smeupobj.input;

import com.telbetix.field.InputFieldUtils;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;

import org.apache.commons.lang3.StringUtils;

/**
 * The field of a table-row form bound to the cell of its column: the value and the object are
 * those of the cell, the other attributes start from the column (code, caption, IO, graphic
 * component, extension, keys) and may be changed by setup and layout.
 */
public class InputFieldTelbetixTable extends InputFieldPlaceHolder {

	private static final long serialVersionUID = 1L;

	private final TelbetixFormTable form;
	private final Column column;
	private final int index;

	public InputFieldTelbetixTable(TelbetixFormTable form, Column column, int index) {
		this.form = form;
		this.column = column;
		this.index = index;
		// The column attributes are copied once, so later changes to the column do not reach this
		// field.
		setName(column.getCode());
		setFieldText(column.getText());
		setTooltip(column.getTooltip());
		setIO(column.getIO());
		setGraphComp(column.getGraphComp());
		setExtension(column.getExtension());
		setPfk(column.getPfk());
		setSfk(column.getSfk());
		setTfk(column.getTfk());
		// Needs a form, because its context is read here.
		setInputDataContext(form.getContext());
		// Must run after form, column and index are assigned, because getValue goes through
		// getCell. The snapshot also creates the cell if it is missing.
		setOldValue(getValue());
	}

	public TelbetixForm getForm() {
		return form;
	}

	public Column getColumn() {
		return column;
	}

	/** The index of the row in the table. */
	public int getIndex() {
		return index;
	}

	/**
	 * The cell of the column in the row; a missing cell is added with an empty object of the column
	 * class. Null when the table has no such row.
	 */
	private Cell getCell() {
		TelbetixTable t = form.getTable();
		// With no table, or with an index out of range, the field falls back to the object held by
		// the superclass.
		if (t == null || index < 0 || index >= t.getRows().size()) {
			return null;
		}
		Row row = t.getRows().get(index);
		Cell cell = row.get(column.getCode());
		// Reading has a side effect: asking for the value of a row without this column's cell adds
		// that cell to the row.
		if (cell == null) {
			cell = new Cell(column.getColumnObject());
			row.put(column.getCode(), cell);
		}
		return cell;
	}

	@Override
	public TelbetixObject getTelbetixObject() {
		Cell c = getCell();
		return c == null ? super.getTelbetixObject() : c.getTelbetixObject();
	}

	@Override
	public void setTelbetixObject(TelbetixObject telbetixObject) {
		Cell c = getCell();
		if (c == null) {
			super.setTelbetixObject(telbetixObject);
		} else {
			c.setTelbetixObject(telbetixObject);
		}
	}

	/** Style columns (IO G and M) are hidden too. */
	@Override
	public boolean isHidden() {
		// IO is compared ignoring case here.
		return super.isHidden() || "G".equalsIgnoreCase(getIO()) || "M".equalsIgnoreCase(getIO());
	}

	/** Output columns, also those hiding repeated values (IO R). */
	@Override
	public boolean isDisabled() {
		return super.isDisabled() || "R".equalsIgnoreCase(getIO());
	}

	/** Unique among the rows of the table. */
	@Override
	public String getSecureID() {
		// For example, index 3 gives secureId(name) + "_3".
		return InputFieldUtils.secureId(getName()) + "_" + index;
	}

	/**
	 * The lowest number the column length allows ("15;2": -9999999999999.99; 0 for a positive
	 * number class); null when the length gives no digits.
	 */
	public String getMinValueAsString() {
		String max = getMaxValueAsString();
		if (max == null) {
			return null;
		}
		TelbetixObject so = getTelbetixObject();
		// A positive number class gives "0"; any other class, or no object, gives the negated
		// maximum.
		return so != null && so.isPositiveNumber() ? "0" : "-" + max;
	}

	/** The highest number the column length allows ("15;2": 9999999999999.99); null when unknown. */
	public String getMaxValueAsString() {
		String ip = column.getIntegerPrecision();
		// A negative precision such as "-2" (length "3;5") fails isNumeric and gives null, as do
		// "0" and a non-numeric length.
		if (!StringUtils.isNumeric(ip) || ip.isEmpty() || Integer.parseInt(ip) <= 0) {
			return null;
		}
		int dec = column.decimalPrecision();
		// For example, "5;0" gives "99999", and "3;1" gives "99.9".
		return StringUtils.repeat("9", Integer.parseInt(ip)) + (dec > 0 ? "." + StringUtils.repeat("9", dec) : "");
	}
}
