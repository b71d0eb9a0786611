package it.zenviro.comp;

import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.matrix.Formulas;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * {@link TelbetixTableWrapper} che aggiunge alcune funzionalità specifiche per
 * l'User Interface, in particolare : 1. applica le formule alle tabelle
 * appendendo al valore delle celle (normalmente di tipo {@link TelbetixObject})
 * dei risultati di queste impostandoli in un {@link UITelbetixObject}, se
 * "calculable"; 2. rende non editabili le celle delle tabelle senza
 * parametrizzazione OAV;
 * 
 *
 */
public class UITelbetixTable extends TelbetixTableWrapper {

	private static final long serialVersionUID = 1L;

	private TelbetixUIComponent component;

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
		// The formula columns must be in the column map before the formulas are applied, because
		// applyFormulas looks cells up by column name.
		initColumnsMap();
		applyFormulas();
	}

	/**
	 * Restituisce il contesto della tabella wrappata o, se assente, il componente.
	 */
	@Override
	public VariableContext getVariableContext() {
		// The wrapped table's own context takes precedence; the component is only the fallback.
		return null == getWrapped().getVariableContext() ? getComponent() : getWrapped().getVariableContext();
	}

	public UITelbetixTable(final TelbetixTable telbetixTable) {
		super(telbetixTable);
		// Without a component yet, getFormulas is empty, so only the cell formulas already present
		// are applied here; setComponent runs both steps again.
		initColumnsMap();
		applyFormulas();

	}

	/**
	 * 
	 * @param map. is a mapping between string codes of columns and a {@link TelbetixObject}
	 */
	@Override
	public void addRow(Map<String, TelbetixObject> map) {
		addRow(new Row(map));
	}

	@Override
	public void addRow(Row r) {
		getWrapped().addRow(r);
		applyFormulas(r);
	}

	@Override
	public Row addNewRow(Map<Column, String> map) {
		final Row row = getWrapped().addNewRow(map);
		applyFormulas(row);
		return row;
	}

	/**
	 * Add a {@link Row} applying formula to added row. A row is added to the table
	 * with every cell set to an empty {@link Cell}
	 * 
	 * @return added row {@link Row}
	 */
	@Override
	public Row addEmptyRow() {
		final Row row = getWrapped().addEmptyRow();
		applyFormulas(row);
		return row;
	}

	@Override
	public Row newEmptyRow() {
		return getWrapped().newEmptyRow();
	}

	public Row newCountRow() {

		Row r = newEmptyRow();
		r.entrySet().stream().forEach(e -> {
			// Every cell is replaced with an NR object holding zero, ready to accumulate counts.
			Cell cell = e.setValue(new Cell(new TelbetixObject("NR;;0")));
		});
		return r;
	}

	/**
	 * Crea l'oggetto di una cella della colonna indicata, con l'eventuale formula
	 * della colonna.
	 * 
	 * @param rowVariableContext
	 * @param c
	 * @return
	 */
	public TelbetixObject createCellTelbetixObject(RowVariableContext rowVariableContext, Column c) {

		// all the methods should refer to their containing table
		rowVariableContext.setParentVariableContext(getVariableContext());

		TelbetixClass telbetixClass = new TelbetixClass();

		// Listeners stay off while the class and object are built, so the partial setup fires no
		// change events; they are turned back on before returning.
		telbetixClass.setDisableChangeListener(true);

		// The first two characters of the column object are the type and the rest is the
		// parameter; for example "NRxyz" gives type "NR" and parameter "xyz".
		if (c.getOgg().length() > 2) {
			telbetixClass.setTipo(c.getOgg().substring(0, 2));
			telbetixClass.setParametro(c.getOgg().substring(2));
		} else
			telbetixClass.setTipo(c.getOgg());

		UITelbetixObject telbetixObject = new UITelbetixObject();

		telbetixObject.setDisableChangeListener(true);
		telbetixObject.setTelbetixClass(telbetixClass);

		// se è presente la formula in colonna/setup
		String formula = c.getFormula();
		if (null != formula && !formula.trim().isEmpty()) {
			telbetixObject.setScriptEngine(scriptEngine());
			telbetixObject.setFormula(c.getFormula());
		}

		telbetixObject.setVariableContext(rowVariableContext);

		if (telbetixObject.isNumber()) {
			// Numbers are shown with at least as many decimals as the column declares.
			telbetixObject.setMinimumScale(c.decimalPrecision());
		}

		telbetixClass.setDisableChangeListener(false);
		telbetixObject.setDisableChangeListener(false);

		return telbetixObject;
	}

	@Override
	public Collection<Column> getColumns() {
		return Collections.unmodifiableCollection(getColumnsMap().values());
	}

	public void initColumnsMap() {

		if (null != getWrapped() && null != getWrapped().getColumnsMap()) {
			getFormulas().ifPresent(formulas -> {
				getWrapped().getColumnsMap().putAll(formulas.getFormulasColumnMap());
			});
		}
	}

	protected Optional<Formulas> getFormulas() {

		Optional<Formulas> formulas = Optional.ofNullable(null);

		if (null != getComponent() && getComponent().existsAndNotEmptyAttribute("Formulas")) {

			formulas = Optional.of(new Formulas(getComponent().getAttributeValue("Formulas")));
		}

		return formulas;
	}

	private Optional<String> getOverridenColumns() {

		Optional<String> cols = Optional.ofNullable(null);

		// getComponent() is not null-checked here, so it must be set before the visible columns
		// are requested.
		if (getComponent().existsAndNotEmptyAttribute("Columns")) {

			cols = Optional.of(getComponent().getResolvedAttributeValue("Columns"));
		}

		return cols;
	}

	/**
	 * Restituisce la lista di {@link Row} della tabella wrappata
	 * 
	 * @return
	 */
	@Override
	public List<Row> getRows() {
		return getWrapped().getRows();
	}

	@Override
	public Row getDataRow(Integer iRow) {
		// Out of range indexes return null instead of throwing.
		return iRow >= 0 && iRow < getRows().size() ? getRows().get(iRow) : null;
	}

	@Override
	public Column getColumnByName(String name) {
		return getColumnsMap().get(name);
	}

	/**
	 * Applica le formule a tutte le righe della tabella wrappata.
	 */
	private void applyFormulas() {

		if (null != getWrapped() && null != getWrapped().getRows()) {

			getWrapped().getRows().stream().forEach(map -> {
				applyFormulas(map);
			});
		}
	}

	public void applyFormulas(final Row row) {

		RowVariableContext rowVariableContext = new RowVariableContext();

		// The engine has everything it needs to concatenate the string in the proper
		// way
		rowVariableContext.putAll(row.entrySet().stream().filter(e -> e.getValue().getTelbetixObject() != null)
				.collect(Collectors.toMap(e -> e.getKey(),
						e -> e.getValue().getTelbetixObject().isNumber()
								? "(" + e.getValue().getTelbetixObject().getAsPrimitiveLiteral() + ")"
								: e.getValue().getTelbetixObject().getAsPrimitiveLiteral() == null ? ""
										: e.getValue().getTelbetixObject().getAsPrimitiveLiteral())));

		// Only cells that already carry a non-blank formula are rebuilt; all of them share the
		// same row context.
		row.entrySet().forEach(e -> {

			if (null != e.getValue() && e.getValue().getTelbetixObject() != null && null != e.getValue().getTelbetixObject().getFormula() && !e.getValue().getTelbetixObject().getFormula().trim().isEmpty()) {

				e.setValue(new Cell(createCellTelbetixObject(rowVariableContext, getColumnByName(e.getKey()))));
			}
		});

		// Formula columns are added to every row, or replace cells that have the same code.
		getFormulas().ifPresent(formulas -> {
			// le colonne delle formule vengono aggiunte alla riga
			row.putAll(formulas.getFormulasColumnMap().values().stream()
					.collect(Collectors.toMap(e -> e.getCode(), e -> new Cell(createCellTelbetixObject(rowVariableContext, e)))));
		});
	}

	public String getVisibleColumnName(int visibleColumnIndex) {
		return getVisibleColumns().get(visibleColumnIndex).getCode();
	}

	/**
	 * Restituisce la lista di colonne visibili
	 * 
	 * @return
	 */
	@Override
	public List<Column> getVisibleColumns() {

		// se il componente è MAT o EXU ed è in debug si restituiscono TUTTE le colonne
		List<Column> result = new LinkedList<Column>();

		// In debug mode, MAT and EXU show hidden columns as well.
		if ((getComponent().getComponentType().equals(ComponentType.MAT) || getComponent().getComponentType().equals(ComponentType.EXU)) && getComponent().getWebup().isDebug())
			result.addAll(getColumnsMap().values());
		else
			result.addAll(getVisibleColumnsFromComp());

		return result;
	}

	public List<Column> getVisibleColumnsFromComp() {

		List<Column> result = new LinkedList<Column>();

		Optional<String> overridenCols = getOverridenColumns();
		if (overridenCols.isPresent()) {

			// The overriding list is pipe separated, and codes that are not known are skipped; for
			// example "A|X|B" with no column X gives A and B.
			String[] cols = overridenCols.get().split("\\|");
			for (String columnsCode : cols) {

				Column c = getColumnByName(columnsCode);
				if (c != null)
					result.add(c);
			}

		} else
			result.addAll(getColumnsMap().values().stream().filter(c -> !c.isHidden()).collect(Collectors.toList()));

		return result;
	}

	/**
	 * Checks the editability of the columns: in an input panel the "B" columns
	 * become output only, and, when the table has a row object and an editable
	 * column, the non key columns with a fill editable attribute get an OAV
	 * canonical form.
	 * 
	 */
	public void checkColumnsEditability(boolean isInputPanel) {

		boolean edit = false;
		boolean oavColName = false;
		// When edit is true, keyColumn must not be null, or the OAV form below fails.
		final Column keyColumn = getKeyColumn();

		// check
		for (Column col : getColumns()) {

			if (col.isEditable(true))
				oavColName = true;

			if (isInputPanel) {
				// Inside an input panel, B columns are first forced to O. In the second pass only
				// those with a fill editable attribute are made B again.
				if (col.getIO().equals("B")) {
					// forced NEVER editable
					col.setIO("O");
				}
			}
		}

		// Editing is enabled only when there is a row object and at least one column is editable.
		if (StringUtils.isNotEmpty(this.getRowObject()) && (oavColName)) edit = true;

		if (edit) {

			for (Column col : getColumns()) {

				if (col.isKey())
					continue;

				if (isInputPanel) {
					/*
					 * in case of pre-defined edit allowed ONLY for the panel
					 */
					if (StringUtils.isNotBlank(col.getFillEditableAttribute())) {
						if (col.getIO().equals("O")) {
							col.setIO("B");
						}
						col.setOavCanonicalForm("OA;" + keyColumn.getOgg() + ";" + col.getFillEditableAttribute());
					}
				}
			}
		}
	}

}
