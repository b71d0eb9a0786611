/*
 * Builds one KetchupRowDTO from a Row. It sets row flags and an optional box layout. It also sets
 * an optional inline background, taken from the column named by the component's
 * BOX_BACKGROUND_COL_NAME setup attribute. It then adds one cell DTO per row entry whose key
 * matches a column code. The injected cell converter produces each cell; it receives the
 * KetchupColumnDTO with the same name (or null) and the layout section computed once for the whole
 * row. The row id comes from the ID entry when present.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutDTO;
import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutSection2DTOConverter;
import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutSectionDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.utils.KupObjectStyler;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

public class KetchupRow2DTOConverter {
	
	@Inject
	private KupCell2DTOConverter cellConverter;
	@Inject
	private KupBoxLayoutSection2DTOConverter layoutSectionConverter;
	
	
	/**
	 * Forwards to the full overload without a cell styler.
	 */
	public KetchupRowDTO convert(BasicTelbetixUIComponent comp, Collection<Column> columns, Row r, NodeLayout<LinkedList<BoxObject>> layout, StylesContainer stylesContainer, 
			KetchupOptions options, List<Dynamism> dyns, List<KetchupColumnDTO> kupColumns, boolean isFixedLayout, boolean isHugeTable, boolean showIcon, boolean hasRowKey, boolean readOnly) {
		// TOdO custom cell styler
		return convert(comp, columns, r, layout, stylesContainer, options, dyns, null, kupColumns, isFixedLayout,isHugeTable, showIcon, hasRowKey);
	}
	
	public KetchupRowDTO convert(BasicTelbetixUIComponent comp, Collection<Column> columns, Row r, NodeLayout<LinkedList<BoxObject>> layout, StylesContainer stylesContainer, 
			KetchupOptions options, List<Dynamism> dyns , KupObjectStyler cellStyler, List<KetchupColumnDTO> kupColumns, boolean isFixedLayout, boolean isHugeTable,
			boolean showIcon, boolean hasRowKey) {
		//get the row style from the SET BOX_BACKGROUND_COL_NAME
		KetchupRowDTO row = new KetchupRowDTO();
		
		// Rows with at least one dynamism are marked clickable through a CSS class.
		if ( dyns != null && !dyns.isEmpty() ) {
			row.setCssClass("clickable"); // TODO move to css
		}
		
		row.setObject("");
		row.setReadOnly(true);
		
		if (r.isUnselectable()) {
			row.setUnselectable(true);
		}
		
		Map<String,String> style = new HashMap<>();
		
		// A missing setup attribute falls back to an empty column name so the lookups below never
		// receive null.
		String setupBackgroundColName = Optional.ofNullable(comp.getAttrValue(SetupFieldType.BOX_BACKGROUND_COL_NAME)).orElse("");
		
		String backgroundValue = "";
	
		if (null != r.get(setupBackgroundColName) && !"".equals(r.get(setupBackgroundColName).getTelbetixObject().getCodice())) {
			
			backgroundValue = r.get(setupBackgroundColName).getTelbetixObject().getCodice();
			long count = backgroundValue.chars().filter(c -> c==',').count();
			
			// Exactly two commas without RGB are read as bare components: "255, 0, 0" becomes
			// "rgb(255, 0, 0)", while "rgb(1,2,3)" or "#FF0000" is only trimmed.
			if ( count == 2 && !backgroundValue.toUpperCase().contains("RGB") )
				backgroundValue = "rgb("+backgroundValue.trim()+")";
			else 
				backgroundValue = backgroundValue.trim();

			style.put("background", backgroundValue);
		}

		
		// The style map is set only when a background was found, so other rows carry no style.
		if(!style.isEmpty()) {
			row.setStyle(style);
		}
		
		Map<String, KetchupCellDTO> cells = new HashMap<>();
		
		KupBoxLayoutSectionDTO sectionDto;
		
		if (layout != null) {
			KupBoxLayoutDTO layoutDto = new KupBoxLayoutDTO();
			// The layout DTO is set even when no section is returned, and it then stays without
			// sections; without a layout every cell receives a null section.
			sectionDto = layoutSectionConverter.convertSection(comp, null, r, layout);
			if (sectionDto != null) {
				layoutDto.setHorizontal(sectionDto.isHorizontal());
				layoutDto.setSections(sectionDto.getSections());
			}
			row.setLayout(layoutDto);
		} else {
			sectionDto = null;
		}
		
	
		// Entries whose key matches no column code produce no cell; cells go into a HashMap keyed
		// by entry key, so their order is not kept.
		r.forEach( (k, v) -> {
			
			// search the column 
			columns.stream().filter( col -> k.equals(col.getCode()) ).findAny().map( c -> {
				 
				// here we got the Column!
				
				return getCellConverter().convert(comp, c, r, layout, stylesContainer, options, cellStyler, 
							kupColumns.stream().filter( ckup -> c.getCode().equals(ckup.getName())).findAny().orElse(null), isFixedLayout, isHugeTable, showIcon,
							hasRowKey, comp.getComponentType(), sectionDto);
				
			}).ifPresent( dto -> {
				
				 KetchupCellDTO oldDto = cells.put(k, dto);
			});
			
		});
		
		row.setCells(cells);
		
		if(r.containsKey("ID")) {
			
			TelbetixObject rowKey = r.get("ID").getTelbetixObject();
			row.setId( rowKey.getCodice() );
		}
		
		return row;
	}

	KupCell2DTOConverter getCellConverter() {
		return cellConverter;
	}
}
