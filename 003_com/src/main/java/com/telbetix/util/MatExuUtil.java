/*
 * Chooses the CSS class string for one table cell from its column's canonical form, the columns to
 * its left and the cell's object type. Icon, button and version-code columns come first. Next come
 * classes derived from a preceding G column. Number-typed cells come last, with a fallback for
 * other typed objects.
 */
package com.telbetix.util;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixUtils;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MatExuUtil {
	
	public static String getCellClass(TelbetixTable data, Map<String, TelbetixObject> myRow, Column column) {
		
		if (null != myRow && null != column){
			// Any of these four canonical forms yields "iconCell", whatever the cell holds.
			if("J4;ICO".equals(column.getCanonicalForm()) || "J4;WEBICO".equals(column.getCanonicalForm()) ||
			   "J4;BTN".equals(column.getCanonicalForm()) || "VO;COD_VER".equals(column.getCanonicalForm()))
				return "iconCell";
				
			Column prev = data.getPrevColumn(column.getCode());
			Column prevGCol = data.getPrevGColumn(column.getCode());
			while (null != prev && prev.isMColumn()) prev = data.getPrevColumn(prev.getCode());
			
			// M columns are skipped first, so a G column followed by M columns still styles this
			// cell with the G cell's code.
			if (null != prev && prev.isGColumn()) {
				return "-telbetix-cell-G "+TelbetixUtils.getSecureTelbetixStyleClass("cell-G-"+myRow.get(prev.getCode()).getCodice());
			} else if (null != prevGCol && StringUtils.isNumeric(myRow.get(prevGCol.getCode()).getCodice()) && myRow.get(prevGCol.getCode()).getCodice().endsWith("1")) {
				return "-telbetix-cell-G "+TelbetixUtils.getSecureTelbetixStyleClass("cell-G-"+myRow.get(prevGCol.getCode()).getCodice());
			} else {
				TelbetixObject telbetixObject=  myRow.get(column.getCode());
				if(null!= telbetixObject



					&& null!= telbetixObject.getTelbetixClass()
					&&"NR".equals(telbetixObject.getTelbetixClass().getTipo())){
					// The infinity sign and "---" are placeholders, so they are not tested for
					// sign.
					if(!"\u221E".equals( telbetixObject.getCodice()) && !"---".equals( telbetixObject.getCodice())) {
						return TelbetixObjectFormatter.isNegative(telbetixObject)?"numberCell negativeNumber":"numberCell number";
					}else {
						return "numberCell infiniteNumber";
					}
				}else if(null!= telbetixObject 
						 &&null!=telbetixObject.getTelbetixClass()
						 &&null!=telbetixObject.getTelbetixClass().getTipo()
						 && !"".equals(telbetixObject.getTelbetixClass().getTipo().trim())) {
					
					return "obj";
				}
				 
			}
			
		}
		
		
		// Reached for a null row or column, or when no rule matches.
		return "";
	}
}
