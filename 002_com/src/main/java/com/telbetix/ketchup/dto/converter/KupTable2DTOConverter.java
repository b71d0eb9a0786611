/*
 * Converts a data component's table into a table DTO; the shorter convert overloads pass null for
 * the missing column widths and cell styler. Columns are built from the visible columns first, and
 * hidden ones are appended after them. Rows other than header and footer rows go through the row
 * converter and are then sorted by id. A last pass over the columns sizes icon columns and fills
 * object lists. The column features held by the row converter's cell converter are cleared before
 * the columns are built and read only after the rows are converted, so this order of steps must be
 * kept.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;
import com.telbetix.ketchup.utils.KupObjectStyler;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.matrix.MatrixEditableUtils;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.CellCmp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.ExtraColumnsBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

/**
 * Turns a TelbetixTable component into a KetchupTableDTO, with columns, sorted rows and column
 * objects.
 */
public class KupTable2DTOConverter {

	@Inject
	private KetchupRow2DTOConverter rowConverter;

	@Inject
	private KupCell2DTOConverter cellConverter;

	public KetchupTableDTO convert(TelbetixDataComponent comp, NodeLayout<LinkedList<BoxObject>> layout,
			StylesContainer container, KetchupOptions options) {
		return convert(comp, layout, container, options, null);
	}

	public KetchupTableDTO convert(TelbetixDataComponent comp, NodeLayout<LinkedList<BoxObject>> layout,
			StylesContainer container, KetchupOptions options, Map<String, Integer> colsWidth) {
		return convert(comp, layout, container, options, colsWidth, null);
	}

	public KetchupTableDTO convert(TelbetixDataComponent comp, NodeLayout<LinkedList<BoxObject>> layout,
			StylesContainer container, KetchupOptions options, Map<String, Integer> colsWidth, KupObjectStyler cellStyler) {

		KetchupTableDTO dto = new KetchupTableDTO();

		// Riferimento alla tabella in forma TelbetixTable (Component Table Model)
		TelbetixTable table = comp.getData();

		boolean hasRowKey = StringUtils.isNotEmpty(comp.getRowObject());

		boolean fixed = false;
		boolean showIcons = false;
		boolean editable = false;
		boolean huge = false;

		if (comp instanceof Matrix) {
			fixed = ((Matrix) comp).isFixedLayout();
			showIcons = ((Matrix) comp).getShowIcons();
			// Editing normally needs both editable data and a row object; if that fails, the table
			// flag alone makes the component editable, even with no row key.
			editable = ((Matrix) comp).isEditableData() && hasRowKey;
			if (!editable) {
				editable = ((Matrix) comp).isIsTbl();
			}

			huge = ((Matrix) comp).isHugeTable();
		}

		// Per la box dobbiamo vedere se mostrare le icone o no
		if (comp instanceof Box) {
			showIcons = ((Box) comp).getShowIcons();
		}

		// Final copies of the flags, because the column and row lambdas below can only capture
		// effectively final locals.
		final boolean isFixedLayout = fixed;
		final boolean showIcon = showIcons;
		final boolean editableComponent = editable;
		final boolean isHugeTable = huge;

		if (table.getColumns() != null) {
			// The features live in the injected converter and outlast one call, so they are
			// emptied before each conversion to keep values from an earlier table out of this one.
			rowConverter.getCellConverter().getFeaturesForColumns().clear();
			List<Column> visibleColumns = table.getVisibleColumns();
			dto.setColumns(visibleColumns.stream().map(c -> {
				KetchupColumnDTO kupCol = KetchupColumn2DTOConverter.convert(comp, c, layout, options, visibleColumns,
						colsWidth, showIcon, table.getExtraColumns(), hasRowKey, editableComponent);
				return completeColumnInfo(kupCol, c, options, hasRowKey, comp, editableComponent);
			}).collect(Collectors.toList()));

			if (visibleColumns.size() < table.getColumns().size()) {
				// An empty list is passed below as the visible columns for hidden ones, and
				// nothing is ever added to it.
				ArrayList<Column> toHyde = new ArrayList<>();
				// Hidden columns keep their table order and always come after every visible column
				// in the DTO.
				dto.getColumns().addAll(table.getColumns().stream().filter((c) -> {
					return !visibleColumns.contains(c);
				}).map((c) -> {
					KetchupColumnDTO kupCol = KetchupColumn2DTOConverter.convert(comp, c, layout, options, toHyde,
							colsWidth, showIcon, table.getExtraColumns(), hasRowKey, editableComponent);
					return completeColumnInfo(kupCol, c, options, hasRowKey, comp, editableComponent);
				}).collect(Collectors.toList()));
			}

			// Dynamisms for click, dblclick, changeRow and change are gathered into one list, in
			// that order, and handed to each row conversion.
			List<Dynamism> dyns = comp.getDynamisms("click");
			dyns.addAll(comp.getDynamisms("dblclick"));
			dyns.addAll(comp.getDynamisms("changeRow"));
			dyns.addAll(comp.getDynamisms("change"));

			// Numeric ids sort by value, so "2" comes before "10". Mixed ids sort as text. A null
			// id sorts first; two nulls are equal, so the stable sort keeps their order.
			Comparator<KetchupRowDTO> rowComparator = (row1, row2) -> {
				if (StringUtils.isNumeric(row1.getId()) && StringUtils.isNumeric(row2.getId())) {
					return Integer.compare(Integer.parseInt(row1.getId()), Integer.parseInt(row2.getId()));
				} else if (row1.getId() == null) {
					return row2.getId() == null ? 0 : -1;
				} else if (row2.getId() == null) {
					return 1;
				} else {
					return row1.getId().compareTo(row2.getId());
				}
			};

			if (table.getRows() != null) {
				// Sorting runs after conversion, so it uses the converted row ids; ids "10" and
				// "2" give the order 2, 10.
				dto.setRows(table.getRows().stream().filter(row -> !row.isFooterRow())
						.filter(row -> !row.isHeaderRow())
						.map(r -> rowConverter.convert(comp, table.getColumns(), r, layout, container, options, dyns,
								cellStyler, dto.getColumns(), isFixedLayout, isHugeTable, showIcon, hasRowKey))
						.sorted(rowComparator).collect(Collectors.toList()));
			}

			dto.getColumns().stream().forEach(colDto -> {
				if (rowConverter.getCellConverter().getFeaturesForColumns().isIconSizedColumn(colDto.getName())
						&& StringUtils.isEmpty(colDto.getSize())) {
					// Only icon-sized columns with no explicit size get here; the size is computed
					// from the title and raised to at least 50, so a computed 30 becomes "50px".
					int sizeCalc = KupCell2DTOConverter.getColumnSizeAsNumber(null, null, colDto.getSize(),
							colDto.getTitle(), null, 0);

					if (sizeCalc < 50) {
						sizeCalc = 50;
					}

					colDto.setSize(sizeCalc + "px");
				}

				Column col = table.getColumnByName(colDto.getName());
				// An object list is built only when the column has no object or its object type is
				// empty.
				if (colDto.getObj() == null || colDto.getObj().getT().isEmpty()) {

					if (!col.getOgg().isEmpty()) {
						String[] objs = ExtraColumnsBuilder.resolveObjects(table, col.getOgg(), null);
						List<KetchupObjectDTO> objsDto = new ArrayList<>();
						for (String obj : objs) {
							// The first two characters become the object type and the rest its
							// parameter, so a value "XYabc" becomes "XY;abc;"; values shorter than
							// two characters are skipped.
							if (obj != null && !obj.isEmpty() && obj.length() >= 2) {

								KetchupObjectDTO objDto = new KetchupObjectDTO(
										new TelbetixObject(obj.substring(0, 2) + ";" + obj.substring(2) + ";"));
								objsDto.add(objDto);
							}
						}
						colDto.setObjs(objsDto);
					}
				}
			});
		} // if (table.getColumns() != null)

		return dto;
	}

	/**
	 * Non-editable columns come back unchanged. For editable ones, a one-cell row is built from
	 * the column's own settings and converted like a real cell, so the column carries the default
	 * data and slot data of a new cell.
	 */
	private KetchupColumnDTO completeColumnInfo(KetchupColumnDTO kupCol, Column c, KetchupOptions options,
			boolean hasRowKey, TelbetixDataComponent comp, boolean editable) {
		if (editable) {
			Map<String, Cell> newMap = new HashMap<>();
			Cell newCell = new Cell(c.getColumnObject());
			CellCmp cellCmp = new CellCmp();
			cellCmp.setCmp(c.getGraphComp());
			cellCmp.setExt(c.getExtension());
			cellCmp.setTfk(c.getTfk());
			cellCmp.setPfk(c.getPfk());
			cellCmp.setSfk(c.getSfk());
			// Only the part before the first ";" counts as the character size, and only if it is
			// numeric, so "15;2" gives 15 and "ab" leaves the size unset.
			String lun = c.getLun();
			if (StringUtils.isNotBlank(lun)) {
				if (lun.contains(";")) {
					lun = lun.substring(0, lun.indexOf(";"));
				}
				if (StringUtils.isNumeric(lun)) {
					cellCmp.setCharsSize(Integer.parseInt(lun));
				}
			}
			// The Matrix stays null for other components, and editability is then resolved from
			// the column alone.
			Matrix mat = null;
			if (comp instanceof Matrix) {
				mat = (Matrix) comp;
			}
			newCell.setEditable(MatrixEditableUtils.resolveCellEditability(mat, c));
			newCell.setCellCmp(cellCmp);
			newMap.put(c.getCode(), newCell);
			Row newRow = new Row(newMap, true);
			KetchupCellDTO newKupCell = cellConverter.convert(comp, c, newRow, null, null, options,
					new KupCellObjectStyler(), null, false, false, false, true, null, null);
			kupCol.setCellData(newKupCell.getData());
			// Slot data is copied only when present, so a null result does not overwrite the
			// column's current slot data.
			if (newKupCell.getSlotData() != null) {
				kupCol.setCellSlotData(newKupCell.getSlotData());
			}
		}

		return kupCol;
	}
}
