package it.zenviro.transformer.table;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.matrix.ExtraColumn;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A table answer: columns by code (in answer order), rows of cells, and the common sections of the
 * answer (service header, setup, variables, messages, popup, actions).
 */
public interface TelbetixTable extends TelbetixDataStructure, Serializable {

	/** The {@code Service} header of the answer. */
	class Service implements Serializable {

		private static final long serialVersionUID = 1L;

		private final Map<String, String> attributes;

		public Service(Map<String, String> attributes) {
			// Null attributes become an empty map, so the getters return null, or their default,
			// instead of throwing.
			this.attributes = null == attributes ? Collections.emptyMap() : attributes;
		}

		public String getTitolo1() {
			return attributes.get("Titolo1");
		}

		public String getTitolo2() {
			return attributes.get("Titolo2");
		}

		public String getFunzione() {
			return attributes.get("Funzione");
		}

		public String getServizio() {
			return attributes.get("Servizio");
		}

		/** Thousand separator (TSep), "." when absent. */
		public String getTSep() {
			// Same default as TelbetixTableImpl.getThousandSeparator uses when the table has no
			// Service.
			return attributes.getOrDefault("TSep", ".");
		}

		/** Decimal separator (DSep), "," when absent. */
		public String getDSep() {
			// Same default as TelbetixTableImpl.getDecimalSeparator uses when the table has no
			// Service.
			return attributes.getOrDefault("DSep", ",");
		}
	}

	Collection<Column> getColumns();

	/** The columns by code; callers add columns to it. */
	Map<String, Column> getColumnsMap();

	Column getColumnByName(String code);

	Column getColumn(int index);

	int getColumnCount();

	List<String> getColumnNames();

	List<Column> getVisibleColumns();

	/** The column just before the given one, or null. */
	default Column getPrevColumn(String code) {
		// Also null when code is the first column or no column has it.
		return TelbetixTableUtils.prevColumn(getColumns(), code, false);
	}

	/** The nearest G column before the given one, or null. */
	default Column getPrevGColumn(String code) {
		return TelbetixTableUtils.prevColumn(getColumns(), code, true);
	}

	/** The objects of a column, one per row (rows without the cell are skipped). */
	default List<TelbetixObject> getColumnValues(String code) {
		// Rows without the cell are skipped, so the list can be shorter than the row count and its
		// indexes need not match row indexes. A cell with no object gives a null entry.
		return getRows().stream().map(r -> r.get(code)).filter(Objects::nonNull).map(Cell::getTelbetixObject)
				.collect(Collectors.toList());
	}

	default List<TelbetixObject> getColumnValuesByIndex(int index) {
		return getColumnValues(getColumn(index).getCode());
	}

	List<ExtraColumn> getExtraColumns();

	List<Row> getRows();

	int getRowCount();

	/** The row at a 0-based index, or null when out of range. */
	default Row getDataRow(Integer index) {
		// Takes an Integer so that a null index gives null instead of failing on unboxing.
		return null != index && index >= 0 && index < getRowCount() ? getRows().get(index) : null;
	}

	default List<Row> getRowsOrderedBy(String[] columns, boolean[] descending) {
		// Sorts a copy, so the table keeps its order, unlike sortBy. The sort is stable, so rows
		// that compare equal keep their relative order.
		List<Row> sorted = new ArrayList<>(getRows());
		sorted.sort(TelbetixTableUtils.rowComparator(columns, descending));
		return sorted;
	}

	void sortBy(String... columns);

	void sortBy(String[] columns, boolean[] descending);

	void addRow(Row row);

	void addRow(Map<String, TelbetixObject> objects);

	/** Adds a row whose cells are built from the given codes, with the class of their column. */
	Row addNewRow(Map<Column, String> values);

	/** Adds a row of empty cells, one per column. */
	Row addEmptyRow();

	/** A row of empty cells, one per column, not added. */
	Row newEmptyRow();

	Service getService();

	String getDecimalSeparator();

	String getThousandSeparator();

	Setup getSetup();

	TelbetixVariables getVariables();

	List<TelbeTixMessage> getMessages();

	UIPopup getUIPopup();

	List<Action> getActions();

	/** The answer as it came. */
	String getDebugInfo();

	/** XML for an answer, TEXT for other debug text, null without one. */
	DebugInfoType getDebugInfoType();

	/** The grid of the answer (its Griglia and Righe elements) as XML. */
	String getGrid();

	/** Code of the row object column: the first key column (Fill K01), "" when there is none. */
	String getRowObject();

	VariableContext getVariableContext();
}
