/*
 * Turns a pipe-separated list of formula descriptors into ExtraColumn definitions, expands each
 * one into concrete columns with generated codes, and builds a function string that asks for the
 * values of an extra column. getExtraColumns and calculateColumnCode are static and work only on
 * their arguments. The instance keeps the main table, which extractInputData and
 * buildExtraColumnFUN read to collect the codes of a source column. When an extra column's source
 * is another extra column's calculated code, its values come from that other column's table, so
 * the list passed in must already hold those codes.
 */
package com.telbetix.util;

import it.zenviro.comp.matrix.ExtendedTable;
import it.zenviro.comp.matrix.ExtraColumn;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

public class ExtraColumnsBuilder {

	private TelbetixTable data;

	public ExtraColumnsBuilder(TelbetixTable data) {
		this.data = data;
	}

	/**
	 * Example: descriptor X;Total;ATT(A\B\C;OBJ;ATTR) is split into at most three parts, giving
	 * caption Total and formula A\B\C;OBJ;ATTR, the text between the first ( and the first ) of
	 * the third part.
	 */
	public static List<ExtraColumn> getExtraColumns(String formulas, TelbetixTable data) {
		List<String> extraColumns = getExtraColumnsDescriptor(formulas);
		List<ExtraColumn> exCols = new ArrayList<ExtraColumn>();
		extraColumns.forEach(exc -> {
			String[] params = exc.split(";", 3);
			String formula = params[2].substring(params[2].indexOf("(") + 1, params[2].indexOf(")"));
			ExtraColumn extColumn = new ExtraColumn(formula);
			extColumn.setCaption(params[1]);
			exCols.add(extColumn);
		});
		return exCols;
	}

	public static List<String> getExtraColumnsDescriptor(String formulas) {
		List<String> extraColumns = new ArrayList<String>();
		String[] listOfFormulas = formulas.split("\\|");
		for (String string : listOfFormulas) {
			// The parentheses in this pattern form a regex group rather than literal text, so any
			// entry where ATT follows the second or a later semicolon is kept; getExtraColumns
			// then relies on literal parentheses being present.
			if (string.matches(".*;.*;ATT(.*)")) {
				extraColumns.add(string);
			}
		}
		return extraColumns;
	}

	public static List<ExtraColumn> calculateColumnCode(ExtraColumn extraColumn) {
		List<ExtraColumn> extraColumns = new ArrayList<ExtraColumn>();
		// Returns an empty list when the extra column's table has no columns; that table must
		// already be set.
		if (extraColumn.getData().getColumns().size() > 0) {

			// CODICE and CO_GE are the join columns used to match rows, so they never become extra
			// columns themselves.
			Collection<Column> colList = extraColumn.getData().getColumns().stream()
					.filter(c -> !c.getCode().equals(ExtendedTable.CODICE) && !c.getCode().equals(ExtendedTable.CO_GE))
					.collect(Collectors.toList());

			colList.forEach(c -> {
				String code;
				// Description columns get source_attribute; other columns get source_I_column,
				// e.g. source B and column X/Y give B_I_X_Y.
				if (c.getCode().equals(ExtendedTable.DESCRI) || c.getCode().equals(ExtendedTable.DE_GE)) {
					code = calculateSimpleColumnName(extraColumn.getSourceColumn(), extraColumn.getAttribute());
				} else {
					code = calculateComplexColumnName(extraColumn.getSourceColumn(), c.getCode());
				}
				String realObj = c.getOgg();

				// With several candidate columns, each gets a new ExtraColumn rebuilt from the
				// same formula; with only one, the original is reused and its caption, if set,
				// becomes the column text.
				if (colList.size() > 1) {
					ExtraColumn col = new ExtraColumn(extraColumn.getFormula());
					col.setColumnToAdd(c.getCode());
					col.setCalculatedColumnCode(code);
					col.setObject(realObj);
					extraColumns.add(col);
				} else {
					if (extraColumn.getCaption() != null && !extraColumn.getCaption().isEmpty()) {
						c.setText(extraColumn.getCaption());
					}
					extraColumn.setColumnToAdd(c.getCode());
					extraColumn.setCalculatedColumnCode(code);
					extraColumn.setObject(realObj);
					extraColumns.add(extraColumn);
				}
			});
		}
		return extraColumns;
	}

	/**
	 * Example: join column B with attribute A/B gives B_A_B, and an absent attribute gives B_.
	 */
	static String calculateSimpleColumnName(String joinColumn, Optional<String> attribute) {
		return joinColumn + "_" + attribute.orElse("").replace("/", "_");
	}

	static String calculateComplexColumnName(String joinColumn, String columnName) {
		return joinColumn + "_I_" + columnName.replace("/", "_");
	}

	public static Column getJoinColumn(ExtraColumn extraColumn) {
		Optional<Column> col = extraColumn.getData().getColumns().stream()
				.filter(c -> c.getCode().equals(ExtendedTable.CODICE) || c.getCode().equals(ExtendedTable.CO_GE)).findFirst();
		// Null when the table has neither a CODICE nor a CO_GE column.
		return col.isPresent() ? col.get() : null;
	}

	/**
	 * Prefers the column in the given table; otherwise the last extra column whose calculated code
	 * matches wins, and null means neither was found.
	 */
	public String getColumnObject(TelbetixTable data, List<ExtraColumn> exCols, String sourceColumnCode) {
		String obj = null;
		if (data.getColumnByName(sourceColumnCode) != null) {
			obj = data.getColumnByName(sourceColumnCode).getOgg();
		} else {
			for (ExtraColumn ex : exCols) {
				if (ex.getCalculatedColumnCode() != null && ex.getCalculatedColumnCode().equals(sourceColumnCode)) {
					obj = ex.getObject();
				}
			}
		}
		return obj;
	}

	public String extractInputData(ExtraColumn extraColumn, String resolvedObject, List<ExtraColumn> extraColumns) {
		String inputData = null;

		// An empty resolved object yields null, which makes buildExtraColumnFUN return null.
		if (!resolvedObject.isEmpty()) {
			StringJoiner codeJoiner = new StringJoiner("|");
			List<TelbetixObject> objs = new ArrayList<TelbetixObject>();
			// A source column missing from the main table is looked up among the extra columns by
			// calculated code; each of those must have a code set.
			if (data.getColumnByName(extraColumn.getSourceColumn()) == null) {
				for (ExtraColumn exc : extraColumns) {
					if (exc.getCalculatedColumnCode().equals(extraColumn.getSourceColumn())) {
						objs = exc.getData().getColumnValues(exc.getColumnToAdd());
						break;
					}
				}
			} else {
				objs = data.getColumnValues(extraColumn.getSourceColumn());
			}
			// Codes of distinct objects are joined with |, e.g. objects coded A, A, B give A|B; an
			// all-blank result stays null.
			objs.stream().distinct().forEach(so -> codeJoiner.add(so.getCodice()));

			if (!codeJoiner.toString().trim().isEmpty()) {
				inputData = codeJoiner.toString();
			}
		}
		return inputData;
	}

	public String buildExtraColumnFUN(ExtraColumn extraColumn, String templateFUN, List<ExtraColumn> extraColumns) {
		String resolvedObject = extraColumn.resolveObject(data);
		String inputData = extractInputData(extraColumn, resolvedObject, extraColumns);
		String fun = null;
		if (inputData != null && !inputData.isEmpty()) {
			String obj = extraColumn.getObject();
			// The resolved object replaces the stored one unless the two differ only in case.
			if (!resolvedObject.equalsIgnoreCase(obj)) {
				obj = resolvedObject;
			}
			// Placeholders {0} to {6} receive object, parameter type, requested object, attribute,
			// source column, attribute again and the joined codes; MessageFormat quote rules apply
			// to the template.
			fun = MessageFormat.format(templateFUN, new Object[] { obj, extraColumn.getParamType(),
					extraColumn.getRequestedObject(), extraColumn.getAttribute().orElse(""),
					extraColumn.getSourceColumn(), extraColumn.getAttribute().orElse(""), inputData });
		}
		return fun;
	}

}
