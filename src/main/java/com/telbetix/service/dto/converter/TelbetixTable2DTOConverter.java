/*
 * Copies a table into a TelbetixTableDTO and rebuilds a table from one, field by field. convert
 * reads the Service header into named map entries, every column's attributes and every row's
 * cells; convertBack builds a new TelbetixTableImpl in the same order and only then calls
 * updateColumnThatNeedLunFixed on the finished table. Null input on either side gives an empty
 * result, never null.
 */
package com.telbetix.service.dto.converter;

import com.telbetix.service.dto.TelbetixColumnDTO;
import com.telbetix.service.dto.TelbetixObjectDTO;
import com.telbetix.service.dto.TelbetixTableDTO;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.table.TelbetixTableUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Converts a table to its data transfer form and back: the Service header, every column with its
 * attributes and every row's objects. A round trip gives a separate table with the same content.
 */
public class TelbetixTable2DTOConverter {

	/**
	 * A null table gives a DTO with an empty header, no columns and no rows.
	 */
	public TelbetixTableDTO convert(TelbetixTable table) {
		TelbetixTableDTO dto = new TelbetixTableDTO();
		if (table == null) {
			return dto;
		}
		TelbetixTable.Service s = table.getService();
		// Without a Service the header map stays empty; because put skips nulls, a Service with
		// only Titolo1 set yields a one-entry map.
		if (s != null) {
			put(dto.getService(), "Titolo1", s.getTitolo1());
			put(dto.getService(), "Titolo2", s.getTitolo2());
			put(dto.getService(), "Funzione", s.getFunzione());
			put(dto.getService(), "Servizio", s.getServizio());
			put(dto.getService(), "TSep", s.getTSep());
			put(dto.getService(), "DSep", s.getDSep());
		}
		for (Column c : table.getColumns()) {
			TelbetixColumnDTO cd = new TelbetixColumnDTO();
			cd.setCode(c.getCode());
			cd.setText(c.getText());
			cd.setTooltip(c.getTooltip());
			cd.setOgg(c.getOgg());
			cd.setLun(c.getLun());
			cd.setIo(c.getIO());
			cd.setFill(c.getFill());
			cd.setFormula(c.getFormula());
			cd.setExtension(c.getExtension());
			cd.setCmp(c.getCmp());
			cd.setPfk(c.getPfk());
			cd.setSfk(c.getSfk());
			cd.setTfk(c.getTfk());
			dto.getColumns().add(cd);
		}
		for (Row r : table.getRows()) {
			Map<String, TelbetixObjectDTO> row = new LinkedHashMap<>();
			// A null cell maps to null, and a cell whose object is null also ends up null through
			// the private convert.
			r.forEach((k, cell) -> row.put(k, cell == null ? null : convert(cell.getTelbetixObject())));
			dto.getRows().add(row);
		}
		return dto;
	}

	public TelbetixTable convertBack(TelbetixTableDTO dto) {
		TelbetixTableImpl t = new TelbetixTableImpl();
		if (dto == null) {
			return t;
		}
		// The new Service is built from a copy of the DTO's header map, so the two tables do not
		// share that map.
		t.setService(new TelbetixTable.Service(new LinkedHashMap<>(dto.getService())));
		for (TelbetixColumnDTO cd : dto.getColumns()) {
			Column c = new Column(cd.getCode());
			c.setText(cd.getText());
			c.setTooltip(cd.getTooltip());
			c.setOgg(cd.getOgg());
			c.setLun(cd.getLun());
			c.setIO(cd.getIo());
			c.setFill(cd.getFill());
			c.setFormula(cd.getFormula());
			c.setExtension(cd.getExtension());
			c.setCmp(cd.getCmp());
			c.setPfk(cd.getPfk());
			c.setSfk(cd.getSfk());
			c.setTfk(cd.getTfk());
			// Keyed by code, so a later DTO column with a repeated code replaces the earlier one.
			t.getColumnsMap().put(c.getCode(), c);
		}
		for (Map<String, TelbetixObjectDTO> rd : dto.getRows()) {
			Row row = new Row();
			// Every entry becomes a Cell; a null object DTO comes back as a Cell holding an empty
			// object, not as a missing cell.
			rd.forEach((k, o) -> row.put(k, new Cell(convertBack(o))));
			t.addRow(row);
		}
		// Runs last, once every column and row has been added.
		TelbetixTableUtils.updateColumnThatNeedLunFixed(t);
		return t;
	}

	/**
	 * Copies the four fields of one object; null gives null.
	 */
	private static TelbetixObjectDTO convert(TelbetixObject so) {
		if (so == null) {
			return null;
		}
		TelbetixObjectDTO d = new TelbetixObjectDTO();
		d.setTipo(so.getTipo());
		d.setParametro(so.getParametro());
		d.setCodice(so.getCodice());
		d.setTesto(so.getTesto());
		return d;
	}

	/**
	 * Inverse of the object convert, except that null gives a new empty object instead of null.
	 */
	private static TelbetixObject convertBack(TelbetixObjectDTO d) {
		if (d == null) {
			return new TelbetixObject();
		}
		TelbetixObject so = new TelbetixObject(d.getTipo(), d.getParametro(), d.getCodice());
		so.setTesto(d.getTesto());
		return so;
	}

	/**
	 * Adds the entry only when v is non-null, so an absent header value leaves no key rather than
	 * a null value.
	 */
	private static void put(Map<String, String> m, String k, String v) {
		if (v != null) {
			m.put(k, v);
		}
	}
}
