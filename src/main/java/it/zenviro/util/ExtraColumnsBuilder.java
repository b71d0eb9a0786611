package it.zenviro.util;

import it.zenviro.comp.matrix.ExtraColumn;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * {@link com.telbetix.util.ExtraColumnsBuilder} for the data of trees: the builder's table logic
 * runs on a table view of the node (its columns and the rows below it).
 */
public final class ExtraColumnsBuilder extends com.telbetix.util.ExtraColumnsBuilder {

	private ExtraColumnsBuilder() {
		super(null);
	}

	/** The columns and rows of the node, as a table (the rows are the node's own). */
	private static TelbetixTable table(TelbetixTreeNode node) {
		TelbetixTableImpl t = new TelbetixTableImpl();
		t.getColumnsMap().putAll(node.getColumnsMap());
		t.getRows().addAll(node.getRows());
		return t;
	}

	public static List<ExtraColumn> getExtraColumns(String formulas, TelbetixTreeNode node) {
		return getExtraColumns(formulas, (TelbetixTable) null);
	}

	public static String getColumnObject(TelbetixTreeNode node, List<ExtraColumn> exCols, String sourceColumnCode) {
		TelbetixTable t = table(node);
		return new com.telbetix.util.ExtraColumnsBuilder(t).getColumnObject(t, exCols, sourceColumnCode);
	}

	public static String buildExtraColumnFUN(ExtraColumn extraColumn, String templateFUN, List<ExtraColumn> exCols,
			TelbetixTreeNode node) {
		return new com.telbetix.util.ExtraColumnsBuilder(table(node)).buildExtraColumnFUN(extraColumn, templateFUN, exCols);
	}

	/** The columns the extra column adds, less those whose code is already among existing. */
	public static List<ExtraColumn> calculateColumnCode(ExtraColumn extraColumn, List<ExtraColumn> existing) {
		List<String> codes = null == existing ? java.util.Collections.<String>emptyList()
				: existing.stream().map(ExtraColumn::getCalculatedColumnCode).filter(Objects::nonNull).collect(Collectors.toList());
		return calculateColumnCode(extraColumn).stream().filter(ec -> !codes.contains(ec.getCalculatedColumnCode()))
				.collect(Collectors.toList());
	}

	/**
	 * The classes a column object names, one per "|" entry; a [COL] in an entry takes the code of
	 * the row's cell, or without a row the one code the column holds ("" when it holds several).
	 */
	public static String[] resolveObjects(TelbetixTable table, String ogg, Row row) {
		return Arrays.stream(ogg.split("\\|")).map(o -> {
			if (null != row) {
				return TelbetixTableUtils.resolveVarFromRow(o, row);
			}
			ExtraColumn ec = new ExtraColumn();
			ec.setObject(o);
			return ec.resolveObject(table);
		}).toArray(String[]::new);
	}
}
