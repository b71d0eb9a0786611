/*
 * Converts a Dash component into a KetchupDashDTO whose data is a table with one row per dash
 * entry. The table's fixed columns are named after dash_cols. convert fills the config first, then
 * builds the columns and rows from the dash's parallel lists of values, units, texts, icons,
 * colours and layouts, calling createCell once per column for each row. config stores the same
 * enum names as its column keys, which are the keys createCell puts cells under, so each
 * configured column points at a real cell. Number values are reformatted with the table's
 * separators, and icon codes are resolved through KetchupIconUtils.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.dsh.KetchupDashConfigDTO;
import com.telbetix.ketchup.dto.comp.dsh.KetchupDashDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;
import com.telbetix.ketchup.utils.KetchupIconUtils;

import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.dash.Dash;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class KupDash2DTOConverter {

	/**
	 * Keys and titles of the dash table columns. The declaration order is the column order, and
	 * each name is also the cell key.
	 */
	public enum dash_cols{
		ICO("Icona"), 
		UM("Um"), 
		TEXT("Testo"),
		VALUE("Valore"),
		INTVAL("Valore parte intera"),
		DECVAL("Valore parte decimale"),
		TEXTCOLOR("Colore del testo"),
		VALUECOLOR("Colore del valore"),
		ICOCOLOR("Colore dell'icona"),
		LAYOUT("Layout della riga");
		
		private String colDescr;
		private dash_cols(String colDescr) {
			this.colDescr = colDescr;
		}
		public String getColDescr() {
			return colDescr;
		}
	}
	
	public KetchupDashDTO convert(Dash dash, KetchupOptions options) {
		KetchupDashDTO dto = new KetchupDashDTO(dash.getKey());
		config(dash, dto.getConfig());
		StylesContainer container = dash.getSection() != null ? dash.getSection().getParentComponent() : null;
        dto.setData(this.convert(dash, null, container, options));
    	return dto;
	}

	private KetchupTableDTO convert(Dash dash, Object object, StylesContainer container, KetchupOptions options) {
		
		KetchupTableDTO tableDto = new KetchupTableDTO();
		TelbetixTable table = dash.getData();

		//columns
		List<KetchupColumnDTO> listCol = new LinkedList<KetchupColumnDTO>();
		// The columns are listed only when the dash's table has columns, but rows are built either
		// way.
		if (table.getColumns() != null) {
			KetchupColumnDTO column = null;
			for(dash_cols dc : dash_cols.values()) {
				column = new KetchupColumnDTO();
				column.setName(dc.name());
				column.setTitle(dc.getColDescr());
				listCol.add(column);
			}
		}
		tableDto.setColumns(listCol);

		LinkedList<String> values = dash.getValues(), ums = dash.getUms(), texts = dash.getTexts(), 
				icons = dash.getIcons(), intValues = dash.getIntValues(), decValues = dash.getDecValues(),
				textColors = dash.getTextColor(), valueColors = dash.getValueColor(), iconsColors = dash.getIconColor(),
				layouts = dash.getLayouts();
		
		// The row count is the length of the longest list among values, units, texts, icons and
		// the integer and decimal parts. Colour and layout lists don't extend it. For example, 3
		// values and 5 texts give 5 rows, and the last two rows get empty VALUE cells.
		int size = 0;
		size = values.size(); 
		if(ums.size() > size) size = ums.size();
		if(texts.size() > size) size = texts.size();
		if(icons.size() > size) size = icons.size();
		if(intValues.size() > size) size = intValues.size();
		if(decValues.size() > size) size = decValues.size();

		//rows
		List<KetchupRowDTO> listRow = new LinkedList<KetchupRowDTO>();
		for(int i=0; i<size; i++) {

			KetchupRowDTO row = new KetchupRowDTO();
			// Dash rows carry no object and can't be edited.
			row.setObject("");
			row.setReadOnly(true);

			Map<String, KetchupCellDTO> cells = new HashMap<String, KetchupCellDTO>();

			this.createCell(i, dash_cols.ICO, icons, cells, table, options);
			this.createCell(i, dash_cols.UM, ums, cells, table, options);
			this.createCell(i, dash_cols.TEXT, texts, cells, table, options);
			this.createCell(i, dash_cols.VALUE, values, cells, table, options);
			this.createCell(i, dash_cols.INTVAL, intValues, cells, table, options);
			this.createCell(i, dash_cols.DECVAL, decValues, cells, table, options);
			this.createCell(i, dash_cols.TEXTCOLOR, textColors, cells, table, options);
			this.createCell(i, dash_cols.VALUECOLOR, valueColors, cells, table, options);
			this.createCell(i, dash_cols.ICOCOLOR, iconsColors, cells, table, options);
			this.createCell(i, dash_cols.LAYOUT, layouts, cells, table, options);

			row.setCells(cells);

			listRow.add(row);
		}
		tableDto.setRows(listRow);

		return tableDto;
	}  

	/**
	 * Builds the cell for one column of row index and stores it under the column name. An empty
	 * list, or an index past the list's end, gives an empty cell, except for LAYOUT, which falls
	 * back to the first entry.
	 */
	private void createCell(int index, dash_cols cell, LinkedList<String> list, Map<String, KetchupCellDTO> cells, TelbetixTable table, KetchupOptions options) {
		KetchupCellDTO cellDto = new KetchupCellDTO();
		KetchupObjectDTO obj = new KetchupObjectDTO();
		// The separators are trimmed, and a null separator stays null, which turns off both custom
		// separators and decimal counting below.
		String dSep = table.getDecimalSeparator() != null ? table.getDecimalSeparator().trim() : null;
		String tSep = table.getThousandSeparator() != null ? table.getThousandSeparator().trim() : null; 
		if(list.size() > 0 && (index < list.size() ||
				cell.equals(dash_cols.LAYOUT))) {			
			switch (cell) {
			case LAYOUT:
				// So a single layout entry applies to every row.
				String layout = index < list.size() ? list.get(index) : list.get(0);
				cellDto.setValue(layout);
				obj.setK(cellDto.getValue());
				break;
			case ICO:
				String ico = list.get(index);
				// A non-blank icon code is replaced by the "icon" setting resolved against the
				// context root. A blank one is passed through unchanged.
				if(StringUtils.isNotBlank(ico)) {
					Map<String, String> iconSettings = KetchupIconUtils.getIconSettings(new TelbetixObject(ico), options.getContextRoot(), false, true);
					ico = iconSettings.get("icon");
				}
				cellDto.setValue(ico);
				obj.setK(cellDto.getValue());
				break;
			case VALUE:
			case INTVAL:
				// Values are treated as numbers (type NR). An empty value shows "N/A" with an
				// empty type, which skips the number formatting.
				String value = list.get(index), tipo="NR";
				TelbetixObjectFormatter formatter = new TelbetixObjectFormatter();
				TelbetixObject object = new TelbetixObject(tipo, "", value);
				obj.setT(tipo); obj.setK(value); obj.setP("");
				if (value.isEmpty()) {
					value = "N/A";
					tipo = "";
					object.getTelbetixClass().setTipo(tipo);
					obj.setT(tipo);
				}
				if (tipo.equals("NR")) {
					// Custom separators are applied only when both are present, and only the first
					// character of each is used.
					if (dSep != null && tSep != null && dSep.length() > 0 && tSep.length() > 0) {
						object.setDecimalSeparator(dSep.charAt(0));
						object.setGroupingSeparator(tSep.charAt(0));
					}
					int numberDec = 0;
					// without a decimal separator the value is taken as having no decimals
					String[] split = dSep == null || dSep.isEmpty() ? new String[] { value }
							: value.split(dSep.equals(".") ? "\\"+dSep : dSep);
					// The decimal count is the length of the part after the decimal separator,
					// which is escaped when it is "." because split takes a regex. So "." with
					// "12.50" gives 2, and that count is passed twice to the formatter along with
					// the US locale.
					if (split.length > 1) {
						numberDec = split[1].length();
					}
					value = formatter.format(object, Locale.US, Integer.valueOf(numberDec), Integer.valueOf(numberDec));
				}
				// For VALUE and INTVAL cells the object key keeps the raw value, while the cell
				// shows the formatted text.
				cellDto.setValue(value);
				break;
			default:
				// UM, TEXT, DECVAL and the three colour columns keep the raw string as both value
				// and key.
				cellDto.setValue(list.get(index));
				obj.setK(cellDto.getValue());
				break;
			}			
		}else {
			cellDto.setValue("");
			obj.setK(cellDto.getValue());
		}
		cellDto.setObj(obj);
		cells.put(cell.name(), cellDto);
	}

	private void config(Dash d, KetchupDashConfigDTO config) {
		// Each optional attribute is copied only when it is present and non-empty. The boolean
		// attributes are true only for "Yes", in any case.
		if(d.existsAndNotEmptyAttr(SetupFieldType.DSH_FORMULAS)) {
			config.setFormulas(d.getResolvedAttrValue(SetupFieldType.DSH_FORMULAS));
		}
		if(!StringUtils.isEmpty(d.getFontsize())) {
			config.setFontSize(d.getFontsize());
		}
		if(d.existsAndNotEmptyAttr(SetupFieldType.DSH_HORIZONTAL)) {
			config.setHorizontal("Yes".equalsIgnoreCase(d.getResolvedAttrValue(SetupFieldType.DSH_HORIZONTAL)));
		}
		if(d.existsAndNotEmptyAttr(SetupFieldType.DSH_FILLSPACE)) {
			config.setFullWidth("Yes".equalsIgnoreCase(d.getResolvedAttrValue(SetupFieldType.DSH_FILLSPACE)));
		}
		if(d.existsAndNotEmptyAttr(SetupFieldType.DSH_COLUMNS_NUMBER)) {
			config.setColumnsNumber(d.getColumnsNumber());
		}
		// The column keys are the enum names, so they match the keys createCell puts cells under.
		config.setIconCol(dash_cols.ICO.name());
		config.setMeasureCol(dash_cols.UM.name());
		config.setDescrCol(dash_cols.TEXT.name());
		config.setValueCol(dash_cols.VALUE.name());
		config.setIntvalueCol(dash_cols.INTVAL.name());
		config.setDecvalueCol(dash_cols.DECVAL.name());
		config.setTextcolorCol(dash_cols.TEXTCOLOR.name());
		config.setValuecolorCol(dash_cols.VALUECOLOR.name());
		config.setIconcolorCol(dash_cols.ICOCOLOR.name());
		config.setLayoutCol(dash_cols.LAYOUT.name());
	}
}
