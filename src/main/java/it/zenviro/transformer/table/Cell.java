package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * A cell of a {@link Row}: the object it holds, whether it may be edited, and the graphic
 * component that overrides the column's one.
 */
public class Cell implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixObject telbetixObject;
	private CellCmp cellCmp;
	/**
	 * False until set.
	 */
	private boolean editable;

	public Cell(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public CellCmp getCellCmp() {
		return cellCmp;
	}

	public void setCellCmp(CellCmp cellCmp) {
		this.cellCmp = cellCmp;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getAsPrimitiveLiteral() {
		// Null when the cell holds no object.
		return null == telbetixObject ? null : telbetixObject.getAsPrimitiveLiteral();
	}

	/** Two cells are equal when they hold equal objects (joins compare cells of two tables). */
	@Override
	public boolean equals(Object o) {
		// Only the object counts: cellCmp and editable are ignored, and two cells with null
		// objects are equal. hashCode uses the same field to stay consistent.
		return o instanceof Cell && Objects.equals(telbetixObject, ((Cell) o).telbetixObject);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(telbetixObject);
	}

	@Override
	public String toString() {
		return String.valueOf(telbetixObject);
	}
}
