package it.zenviro.util;

import it.zenviro.comp.matrix.ExtraColumn;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The static form of {@link com.telbetix.util.ExtraColumnsBuilder}, for tables and for the data
 * of trees: every method runs the builder's logic, on a table view of a tree node (its columns and
 * the rows below it).
 */
public final class ExtraColumnsBuilder {

	private ExtraColumnsBuilder() {
	}

	/** The columns and rows of the node, as a table (the rows are the node's own). */
	private static TelbetixTable table(TelbetixTreeNode node) {
		// A new table on each call: the column map is copied, and the rows are those below the
		// node, depth first.
		TelbetixTableImpl t = new TelbetixTableImpl();
		t.getColumnsMap().putAll(node.getColumnsMap());
		t.getRows().addAll(node.getRows());
		return t;
	}

	public static List<ExtraColumn> getExtraColumns(String formulas, TelbetixTable data) {
		return com.telbetix.util.ExtraColumnsBuilder.getExtraColumns(formulas, data);
	}

	public static List<ExtraColumn> getExtraColumns(String formulas, TelbetixTreeNode node) {
		return com.telbetix.util.ExtraColumnsBuilder.getExtraColumns(formulas, (TelbetixTable) null);
	}

	public static Column getJoinColumn(ExtraColumn extraColumn) {
		return com.telbetix.util.ExtraColumnsBuilder.getJoinColumn(extraColumn);
	}

	public static String getColumnObject(TelbetixTable data, List<ExtraColumn> exCols, String sourceColumnCode) {
		// A new builder is created on data for every call.
		return new com.telbetix.util.ExtraColumnsBuilder(data).getColumnObject(data, exCols, sourceColumnCode);
	}

	public static String getColumnObject(TelbetixTreeNode node, List<ExtraColumn> exCols, String sourceColumnCode) {
		return getColumnObject(table(node), exCols, sourceColumnCode);
	}

	public static String buildExtraColumnFUN(ExtraColumn extraColumn, String templateFUN, List<ExtraColumn> exCols,
			TelbetixTable data) {
		return new com.telbetix.util.ExtraColumnsBuilder(data).buildExtraColumnFUN(extraColumn, templateFUN, exCols);
	}

	public static String buildExtraColumnFUN(ExtraColumn extraColumn, String templateFUN, List<ExtraColumn> exCols,
			TelbetixTreeNode node) {
		return buildExtraColumnFUN(extraColumn, templateFUN, exCols, table(node));
	}

	/** The columns the extra column adds, less those whose code is already among existing. */
	public static List<ExtraColumn> calculateColumnCode(ExtraColumn extraColumn, List<ExtraColumn> existing) {
		// A null existing list filters nothing out. Existing columns without a calculated code
		// take no part in the comparison.
		List<String> codes = null == existing ? Collections.<String>emptyList()
				: existing.stream().map(ExtraColumn::getCalculatedColumnCode).filter(Objects::nonNull).collect(Collectors.toList());
		// Codes are compared with equals. Since codes holds no nulls, a new column whose
		// calculated code is null is always kept.
		return com.telbetix.util.ExtraColumnsBuilder.calculateColumnCode(extraColumn).stream()
				.filter(ec -> !codes.contains(ec.getCalculatedColumnCode())).collect(Collectors.toList());
	}

	/**
	 * The classes a column object names, one per "|" entry; a [COL] in an entry takes the code of
	 * the row's cell, or without a row the one code the column holds ("" when it holds several).
	 */
	public static String[] resolveObjects(TelbetixTable table, String ogg, Row row) {
		// split without a limit drops trailing empty entries: "A|B|" gives two classes.
		return Arrays.stream(ogg.split("\\|")).map(o -> {
			if (null != row) {
				return TelbetixTableUtils.resolveVarFromRow(o, row);
			}
			// Without a row, a temporary ExtraColumn resolves the entry against the whole table.
			ExtraColumn ec = new ExtraColumn();
			ec.setObject(o);
			return ec.resolveObject(table);
		}).toArray(String[]::new);
	}
}
