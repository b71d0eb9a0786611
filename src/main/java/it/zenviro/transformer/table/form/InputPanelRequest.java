package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A request to the update service of a form: the operation (*UPDATE, *CHECK..., or I/V/A for
 * insert, update, delete), the form id (Ide) and the fields before and after the change.
 */
public class InputPanelRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String operation;
	private String ide;
	/**
	 * Null until set, while rowIndex and index default to 0, which is the same as the first
	 * position.
	 */
	private Integer opIndex;
	private int rowIndex;
	private int index;
	/**
	 * The lists start empty, and the setters keep whatever list is given, null included.
	 */
	private List<InputField> before = new ArrayList<>();
	private List<InputField> after = new ArrayList<>();

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getIde() {
		return ide;
	}

	public void setIde(String ide) {
		this.ide = ide;
	}

	public Integer getOpIndex() {
		return opIndex;
	}

	public void setOpIndex(Integer opIndex) {
		this.opIndex = opIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<InputField> getBefore() {
		return before;
	}

	public void setBefore(List<InputField> before) {
		this.before = before;
	}

	public List<InputField> getAfter() {
		return after;
	}

	public void setAfter(List<InputField> after) {
		this.after = after;
	}
}
