package it.zenviro.transformer.box;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;

/**
 * One field of a layout section (a "Fld" of the layout XML): a column of the table shown by value
 * or by caption, or a fixed value, optionally drawn with a graphic component.
 */
public class BoxObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized. After deserialization the object has no table until setTable, and getColumn
	 * can then return only a column already bound.
	 */
	private transient TelbetixTable table;
	private String name;
	private Column column;
	private boolean columnText;
	private TelbetixObject fixedValue;
	private GraphComp graphComp;
	private String extension;
	private String xmlExtension;

	public BoxObject() {
	}

	public BoxObject(TelbetixTable table) {
		this.table = table;
	}

	public String getName() {
		return name;
	}

	/**
	 * Names the column shown; the column is bound at once when the table has it.
	 */
	public void setColumnName(String name) {
		this.name = name;
		// The old column is dropped first so a renamed field never keeps the column of its
		// previous name. When the table lacks the name, the column stays null and getColumn looks
		// again later.
		this.column = null;
		if (table != null && name != null) {
			column = table.getColumnByName(name);
		}
	}

	public TelbetixTable getTable() {
		return table;
	}

	public void setTable(TelbetixTable table) {
		// Setting the table does not rebind an already bound column.
		this.table = table;
	}

	/**
	 * The bound column; looked up in the table by name when none was bound yet.
	 */
	public Column getColumn() {
		// Covers a table set after setColumnName. A lookup that finds nothing is repeated on every
		// call.
		if (column == null && table != null && name != null) {
			column = table.getColumnByName(name);
		}
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}

	/**
	 * True when the column caption is shown instead of the row value.
	 */
	public boolean hasColumnText() {
		return columnText;
	}

	public void setColumnText(boolean columnText) {
		this.columnText = columnText;
	}

	public boolean hasFixedValue() {
		return fixedValue != null;
	}

	public void setDefaultValue(TelbetixObject value) {
		this.fixedValue = value;
	}

	/**
	 * The literal shown: the fixed value, or for a caption field an object holding the column text
	 * ("|" is the caption line break, shown as a blank); null otherwise.
	 */
	public TelbetixObject getDefaultValue() {
		if (fixedValue != null) {
			return fixedValue;
		}
		if (columnText) {
			Column c = getColumn();
			// Example: caption "Total|amount" gives "Total amount". Without a column or caption
			// text, the field name is used, or "" when the field is unnamed.
			String text = c != null && c.getText() != null ? c.getText().replace('|', ' ').trim() : (name == null ? "" : name);
			// A new object is built on every call, so changes made to it are not kept.
			TelbetixObject so = new TelbetixObject("", "", text);
			so.setTesto(text);
			return so;
		}
		return null;
	}

	public GraphComp getGraphComp() {
		return graphComp;
	}

	public void setGraphComp(GraphComp graphComp) {
		this.graphComp = graphComp;
	}

	/**
	 * The extension given to this field; without one, the extension of its column.
	 */
	public String getExtension() {
		// An extension set on the field wins over the one of its column.
		if (extension != null) {
			return extension;
		}
		Column c = getColumn();
		return c == null ? null : c.getExtension();
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * The extension written on the field element of the layout ("Ext" attribute).
	 */
	public String getXmlExtension() {
		return xmlExtension;
	}

	public void setXmlExtension(String xmlExtension) {
		this.xmlExtension = xmlExtension;
	}

	/**
	 * An attribute of the extension, named by component code and attribute: with "ImgWdt(100)",
	 * ("Img", "Wdt") gives "100"; "" when absent.
	 */
	public String getExtAttributeByName(String comp, String attribute) {
		// The component code and the attribute are joined into one key, e.g. "Img" + "Wdt" =
		// "ImgWdt".
		return ExtensionsManager.getExtAttributeByName(getExtension(), comp + attribute);
	}

	@Override
	public String toString() {
		return "BoxObject{name: " + name + ", columnText: " + columnText + ", graphComp: " + graphComp + '}';
	}
}
