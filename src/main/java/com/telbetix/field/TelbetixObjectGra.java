package com.telbetix.field;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.util.LinkedList;
import java.util.List;

/**
 * The object of a table cell drawn with a graphic component (an editable cell): a copy of the cell
 * object that also knows its column, its row and row index, the component key and the graphic
 * component, and offers the field-like members the decoding of cells uses.
 */
public class TelbetixObjectGra extends TelbetixObject {

	private static final long serialVersionUID = 1L;

	private final Column column;
	private final Row row;
	private int index;
	private String compKey;
	private GraphComp graphComp;
	/**
	 * Transient, so after deserialization the list is rebuilt on first use.
	 */
	private transient List<TelbetixObject> telbetixObjectList;

	/**
	 * Column and row are fixed here. Index, component key and graphic component are set
	 * afterwards. A null source gives an object with no class, code or text.
	 */
	public TelbetixObjectGra(TelbetixObject src, Column column, Row row) {
		this.column = column;
		this.row = row;
		if (src != null) {
			TelbetixClass c = src.getTelbetixClass();
			// A new TelbetixClass, so changing this class leaves the source's class as it was.
			setTelbetixClass(c == null ? null : new TelbetixClass(c.getTipo(), c.getParametro()));
			setCodice(src.getCodice());
			setTesto(src.getTesto());
			setExec(src.getExec());
			setLeaf(src.getLeaf());
			setI(src.getI());
			setFld(src.getFld());
			setStyle(src.getStyle());
			setGrp(src.getGrp());
			setFormat(src.getFormat());
			setNome(src.getNome());
			setFormula(src.getFormula());
		}
	}

	public Column getColumn() {
		return column;
	}

	public Row getRow() {
		return row;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getCompKey() {
		return compKey;
	}

	public void setCompKey(String compKey) {
		this.compKey = compKey;
	}

	public GraphComp getGraphComp() {
		return graphComp;
	}

	public void setGraphComp(GraphComp graphComp) {
		this.graphComp = graphComp;
	}

	/**
	 * True when the component lists its values from a FUN (combo, radio), so the value needs no
	 * decoding.
	 */
	public boolean isLoadComboValues() {
		return graphComp == GraphComp.CMB || graphComp == GraphComp.RAD;
	}

	/**
	 * The cell object itself: decoding it fills its text in place.
	 */
	public TelbetixObject getTelbetixObject() {
		return this;
	}

	/**
	 * For a list (JL) object, one object per ";"-separated code, of the class held in the parametro
	 * (first two characters the tipo, the rest the parametro); otherwise the object alone.
	 */
	public List<TelbetixObject> getTelbetixObjectList() {
		// Built once: later changes to the code or the class do not reach the list.
		if (telbetixObjectList == null) {
			List<TelbetixObject> l = new LinkedList<>();
			String tipo = getTipo();
			String par = getParametro() == null ? "" : getParametro();
			if (isJLTelbetixObject() && par.length() > 1) {
				tipo = par.substring(0, 2);
				// A parametro of exactly two characters leaves an empty parametro.
				par = par.length() > 2 ? par.substring(2) : "";
			}
			if (isJLTelbetixObject()) {
				for (String code : (getCodice() == null ? "" : getCodice()).split(";")) {
					if (!code.isEmpty()) {
						l.add(new TelbetixObject(tipo, par, code));
					}
				}
			} else {
				// The list holds this object itself, so decoding the element fills this cell's
				// text.
				l.add(this);
			}
			telbetixObjectList = l;
		}
		return telbetixObjectList;
	}
}
