/*
 * Builds the client-side description of one table column from a Column. It copies the code, title
 * and tooltip, adds an icon and object descriptor for typed columns, then sets visibility, size,
 * decimals, formula, key flag, child columns and editability. Visibility comes from the caller's
 * list of visible columns when one is given, and otherwise from the column's hidden flag. A column
 * found in the box layout is then forced visible again. The layout is searched depth-first by
 * getBoxObjectForColumn, which both convert and setShape use. All methods are static and keep no
 * state.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupChildrenColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.utils.KetchupIconUtils;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.matrix.MatrixEditableUtils;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.comp.matrix.ExtraColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class KetchupColumn2DTOConverter {

	/**
	 * Same conversion without a width map: passes colsWidth as null, so only the bar rule below
	 * can set a size.
	 */
	public static KetchupColumnDTO convert(BasicTelbetixUIComponent comp, Column c, NodeLayout<LinkedList<BoxObject>> layout, KetchupOptions options,
			List<Column> visibleColumns, boolean showIcon, List<ExtraColumn> extraColumns, boolean hasRowKey, boolean editableComponent) {
		return convert(comp,c, layout, options, visibleColumns, null, showIcon, extraColumns, hasRowKey, editableComponent);
	}

	public static KetchupColumnDTO convert(BasicTelbetixUIComponent comp, Column c, NodeLayout<LinkedList<BoxObject>> layout, KetchupOptions options,
			List<Column> visibleColumns, Map<String, Integer> colsWidth, boolean showIcon, List<ExtraColumn> extraColumns, boolean hasRowKey, boolean editableComponent) {
		KetchupColumnDTO column = new KetchupColumnDTO();
		// A null column yields an empty DTO with none of the fields below set.
		if (c != null) {
			column.setName(c.getCode());
			column.setTitle(c.getText());
			column.setTooltip(c.getTooltip());
			if (c.isTelbetixClassDefined() || (c.getOgg() != null && c.getOgg().contains("|"))) {
				if (StringUtils.isNotEmpty(c.getColumnObject().getTipo()) && KetchupIconUtils.isIconifiableObject(c.getColumnObject()) && showIcon) {
					column.setIcon(KetchupIconUtils.getIconSettings(c.getColumnObject(), options.getContextRoot(), false, false).get("icon"));
				}
				// Cleared first so obj stays null unless the column object has a non-blank type or
				// parameter.
				column.setObj(null);
				if(c.getColumnObject()!=null && (StringUtils.isNotBlank(c.getColumnObject().getTipo()) || StringUtils.isNotBlank(c.getColumnObject().getParametro()))) {
					column.setObj(new KetchupObjectDTO(c.getColumnObject()));
				}
			}
			// A non-null list takes over from the hidden flag entirely, so an empty list hides
			// every column.
			if (visibleColumns != null) {
				if (!visibleColumns.contains(c)) {// Se è gestita in modalità visibilità definita o da me o da telbetix non è stata inclusa nella mia lista quindi è da considerarsi nascosta
					column.setVisible(false);
				}
			} else {// altrimenti se non ho definito nulla uso anche la gestione di telbetix

				if (c.isHidden()) {
					column.setVisible(false);
				} 
			}
			// a column referenced by the layout is kept visible
			if ((column.getVisible() == null || !column.getVisible()) && layout!=null) {
				BoxObject bo = getBoxObjectForColumn(c, layout);
				if(bo!=null) {
					column.setVisible(true);
				}
			}

			String glun = c.getLunNum();
			// Bar columns with an all-digit length get five pixels per unit: a length of "12"
			// gives "60px". isNumeric rejects "", signs and decimal points.
			if (c.getColumnObject().isBar() && StringUtils.isNumeric(glun)) {
				int lun = Integer.parseInt(glun);
				lun = lun * 5;
				column.setSize(lun + "px");
			}

			// A width map overrides the bar size. A non-negative entry under the column name sets
			// that many pixels, for example 0 gives "0px". A missing or negative entry clears the
			// size to null.
			if (colsWidth!=null) {
				Integer size = colsWidth.get(column.getName());
				if (size!=null && size >=0) {
					column.setSize(size+"px");
				} else {
					column.setSize(null);
				}
			}

			if (c.isNumber()) {
				String decFromSetup = c.getLunDecimalsNum();
				// A non-empty decimals setting is parsed, so "2" gives 2. Otherwise the largest
				// number of decimal digits found in the data is used.
				column.setDecimals(decFromSetup!=null && !decFromSetup.isEmpty() ? Integer.parseInt(decFromSetup) : c.getMaxDecimalDigitsNumberFound());
			}
			/*
			 * Set Hide value repetitions option if colum is R
			 */
			if(c.isRColumn()) {
				column.setHideValuesRepetitions(true);
			}
			String formula = c.getFormula();
			if (formula != null && !formula.trim().isEmpty()) {// COLONNA CALCOLATA
				// The untrimmed formula gets a "MATH" prefix: "A+B" becomes "MATHA+B".
				column.setFormula("MATH" + formula);
			}

			column.setIsKey(c.isKey());

			//Children columns (non calculated columns)
			if (extraColumns != null && extraColumns.size()>0){
				List<KetchupChildrenColumnDTO> childrenColumns = new ArrayList<KetchupChildrenColumnDTO>();
				for (ExtraColumn extraColumn : getExtraColumnChildrens(c.getCode(), extraColumns)){
					KetchupChildrenColumnDTO children = new KetchupChildrenColumnDTO();
					children.setName(extraColumn.getCalculatedColumnCode());

					// The text after "<source>\" in the extra column's formula is split on
					// semicolons into the object's parts. Source "C1" with formula "C1\A;B;C"
					// gives "A;B;C". When only two parts exist, the third is empty.
					String search = extraColumn.getSourceColumn() + "\\";
					String oav = extraColumn.getFormula().substring(extraColumn.getFormula().indexOf(search) + search.length());
					List<String> oavAtts = Arrays.asList(oav.split(";"));
					TelbetixObject telbetixObj;
					if(oavAtts.size()>2){
						telbetixObj = new TelbetixObject(oavAtts.get(0), oavAtts.get(1), oavAtts.get(2));
					} else {
						telbetixObj = new TelbetixObject(oavAtts.get(0), oavAtts.get(1), "");
					}
					if (extraColumn.getObject()!=null && extraColumn.getObject().length()>=2){
						// The object code is split after its first two characters, each piece
						// followed by a semicolon: "ABCDE" becomes "AB;CDE;".
						telbetixObj.setI(extraColumn.getObject().substring(0, 2) + ";" + extraColumn.getObject().substring(2) + ";");
					}
					KetchupObjectDTO obj = new KetchupObjectDTO(telbetixObj);
					children.setObj(obj);
					if (StringUtils.isNotEmpty(obj.getT())){
						children.setIcon( KetchupIconUtils.getIconSettings(telbetixObj, options.getContextRoot(), false, true).get("icon"));
					}
					childrenColumns.add(children);
				}
				// Children are attached only when at least one matching extra column exists.
				if (!childrenColumns.isEmpty()) {
					column.setChildren(childrenColumns);
				}
			}
			Matrix mat = null;
			if (comp instanceof Matrix) {
				mat = (Matrix) comp;
			}
			// Components that are not a Matrix pass null as the matrix here.
			boolean editableColumn = MatrixEditableUtils.resolveColumnEditability(mat, c, hasRowKey);
			column.setIsEditable(editableColumn);
			setShape(c, column, layout);
		}
		return column;
	}
	
	/*
	 * If it is a graph column, set column's shape attribute to graph component's name
	 */
	private static void setShape(Column c, KetchupColumnDTO column, NodeLayout<LinkedList<BoxObject>> layout) {
		if(c!=null && !StringUtils.isEmpty(c.getCmp())) {
			column.setShape(c.getCmp());
		}
		// A layout box holding a graph component overrides the shape taken from the column's cmp
		// attribute.
		BoxObject bo = getBoxObjectForColumn(c, layout);
		if(bo!=null && bo.getGraphComp()!=null) {
			column.setShape(bo.getGraphComp().getXmlAttributeValue());
		}
	}

	//TODO: non calculated columns
	private static List<ExtraColumn> getExtraColumnChildrens(String sourceName, List<ExtraColumn> extraColumns){
		// Keeps the input order and matches the source column code exactly, case included.
		List<ExtraColumn> ecl = new ArrayList<ExtraColumn>();
		for (ExtraColumn column : extraColumns){
			if (column.getSourceColumn().equals(sourceName)){
				ecl.add(column);
			}
		}
		return ecl;
	}

	/** 
	 * we only need the first object that represents the covered column.
	 * */
	private static BoxObject getBoxObjectForColumn(Column column, NodeLayout<LinkedList<BoxObject>> toConvert) {
		// Depth-first: a node with children searches them in order and returns the first hit,
		// ignoring its own content. A leaf scans its boxes for one whose column code equals this
		// column's code.
		if(toConvert == null || column == null )
			return null;
		
		if(toConvert.getHasChildren())
		{
			for(int i=0;i<toConvert.getChildren().size();i++){
				BoxObject bo = getBoxObjectForColumn(column, toConvert.getChildren().get(i));
				if(bo!=null)
					return bo;
			}
		} 
		else {
			if(toConvert.getContent() == null) {
				return null;
			}
			for(int i=0;i < toConvert.getContent().size();i++ ){
				BoxObject bo = toConvert.getContent().get(i);
				// Boxes with no column are skipped.
				if(bo.getColumn()!=null && column.getCode().equals(bo.getColumn().getCode()))
					return bo;
			}

		}
		return null;
	}
}
