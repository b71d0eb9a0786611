/*
 * Wraps a UI table and merges extra columns into its underlying table: first each extra column's
 * definition is added, then matching cells are copied row by row from that column's own table.
 */
package it.zenviro.comp.matrix;

import com.telbetix.util.ExtraColumnsBuilder;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ExtendedTable extends UITelbetixTable {

	private static final long serialVersionUID = 1L;
	public static final String DESCRI = "DESCRI";
	public static final String DE_GE = "DE_GE";
	public static final String CODICE = "CODICE";
	public static final String CO_GE = "CO_GE";

	/**
	 * The same pattern ExtraColumnsBuilder uses to pick extra column descriptors.
	 */
	public static final String EXTRA_COLUMN_REGEX = ".*;.*;ATT(.*)";
	private TelbetixTable data;

	public ExtendedTable(UITelbetixTable telbetixTable) {
		super(telbetixTable);
		data = telbetixTable.getWrapped();
	}

	private TelbetixTable getData() {
		return data;
	}

	public void addExtraColumns(List<ExtraColumn> extraColumns) {

		extraColumns.stream().forEach(extColumn -> {

			Column columnToAdd = extColumn.getData().getColumnByName(extColumn.getColumnToAdd());
			// The column object is renamed to its calculated code before registration, so the main
			// table's map holds that same instance.
			columnToAdd.setCode(extColumn.getCalculatedColumnCode());

			getData().getColumnsMap().put(extColumn.getCalculatedColumnCode(), columnToAdd);
		});

		getData().getRows().stream().forEach(row -> {
			for (ExtraColumn extCol : extraColumns) {
				Cell mergeObj = row.get(extCol.getSourceColumn());
				// Each main row takes the cell from the first extra row whose join column equals
				// its source cell, and gets none when nothing matches; list order lets a later
				// column use an earlier one's cell as its source.
				Optional<Row> rowToAdd = extCol.getData().getRows().stream().filter(extRow -> extRow
						.get(ExtraColumnsBuilder.getJoinColumn(extCol).getCode()).equals(mergeObj)).findFirst();

				rowToAdd.ifPresent(p -> {
					Cell object = row.put(extCol.getCalculatedColumnCode(),
							rowToAdd.get().get(extCol.getColumnToAdd()));
				});
			}

		});
	}

}
