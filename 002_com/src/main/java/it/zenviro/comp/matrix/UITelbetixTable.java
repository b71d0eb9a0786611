/*
 * Wraps a table for display in a UI component and adds columns and cells defined by the
 * component's Formulas attribute. Row reads go through applyFormulas, which builds a variable
 * context from each row's values. It then swaps formula cells for new cells bound to that context
 * and to the script engine. Visible columns come from debug mode, the Columns attribute or the
 * hidden flags, in that priority. The component must be set before columns, rows or visibility are
 * read.
 */
package it.zenviro.comp.matrix;

import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class UITelbetixTable extends TelbetixTableWrapper {

	private static final long serialVersionUID = 1L;

	private TelbetixUIComponent component;

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}

	@Override
	public VariableContext getVariableContext() {
		// The component serves as the variable context when the wrapped table has none.
		return null == getWrapped().getVariableContext() ? getComponent() : getWrapped().getVariableContext();
	}

	public UITelbetixTable(TelbetixTable telbetixTable) {
		super(telbetixTable);
	}

	TelbetixObject createCellTelbetixObject(RowVariableContext rowVariableContext, Column c) {
		// Chains the row variables to the table's context, so formulas can see both.
		rowVariableContext.setParentVariableContext(getVariableContext());

		TelbetixClass telbetixClass = new TelbetixClass();
		// Change listeners stay off while class, formula and context are set, and are turned back
		// on only once the cell is complete.
		telbetixClass.setDisableChangeListener(true);
		telbetixClass.setTipo(c.getOgg());

		UITelbetixObject telbetixObject = new UITelbetixObject();
		telbetixObject.setDisableChangeListener(true);
		telbetixObject.setTelbetixClass(telbetixClass);
		String formula = c.getFormula();
		// A blank or whitespace-only formula leaves the cell without a script engine.
		if (null != formula && !formula.trim().isEmpty()) {
			telbetixObject.setScriptEngine(scriptEngine());
			telbetixObject.setFormula(c.getFormula());
		}

		telbetixObject.setVariableContext(rowVariableContext);
		telbetixClass.setDisableChangeListener(false);
		telbetixObject.setDisableChangeListener(false);
		return telbetixObject;
	}

	@Override
	public Collection<Column> getColumns() {
		return Collections.unmodifiableCollection(getColumnsMap().values());
	}

	@Override
	public Map<String, Column> getColumnsMap() {
		Map<String, Column> columnsMap = getWrapped().getColumnsMap();
		// INTERPRET FORMULAS
		getFormulas().ifPresent(formulas -> {
			// Formula columns are added after the wrapped ones and replace any wrapped column with
			// the same code.
			columnsMap.putAll(formulas.getFormulasColumnMap());
		});
		return columnsMap;
	}

	protected Optional<Formulas> getFormulas() {
		Optional<Formulas> formulas = Optional.ofNullable(null);
		if (getComponent().existsAndNotEmptyAttribute("Formulas")) {
			// A new Formulas is parsed from the attribute on every call.
			formulas = Optional.of(new Formulas(getComponent().getAttributeValue("Formulas")));
		}
		return formulas;
	}

	private Optional<String> getOverridenColumns() {

		Optional<String> cols = Optional.ofNullable(null);
		if (getComponent().existsAndNotEmptyAttribute("Columns")) {
			cols = Optional.of(getComponent().getResolvedAttributeValue("Columns"));
		}

		return cols;
	}

	@Override
	public List<Map<String, TelbetixObject>> getRows() {
		List<Map<String, TelbetixObject>> rows = getWrapped().getRows();
		// Formulas are reapplied on every call, changing the wrapped row maps in place.
		rows.forEach(map -> applyFormulas(map));
		return rows;
	}

	public void applyFormulas(Map<String, TelbetixObject> map) {
		RowVariableContext rowVariableContext = new RowVariableContext();
		rowVariableContext.putAll(map.entrySet().stream().collect(Collectors.toMap(
				e -> e.getKey(),
				e -> e.getValue().isNumber() ? "(" + e.getValue().getAsPrimitiveLiteral() + ")"
						: e.getValue().getAsPrimitiveLiteral())));
		// The context is built before any cell is replaced, so every formula sees the row's values
		// as they were on entry.
		map.entrySet().forEach(e -> {
			if (null != e.getValue().getFormula() && !e.getValue().getFormula().trim().isEmpty()) {
				e.setValue(createCellTelbetixObject(rowVariableContext, getColumnByName(e.getKey())));
			}
		});
		// Each Formulas-attribute column gets a new formula cell, which is added or overwrites the
		// cell with that code.
		getFormulas()
				.ifPresent(formulas -> map.putAll(formulas.getFormulasColumnMap().values().stream().collect(Collectors
						.toMap(e -> e.getCode(), e -> createCellTelbetixObject(rowVariableContext, e)))));
	}

	@Override
	public String getVisibleColumnName(int visibleColumnIndex) {
		return getVisibleColumns().get(visibleColumnIndex).getCode();
	}

	@Override
	public List<Column> getVisibleColumns() {
		List<Column> result = new LinkedList<>();

		// In debug mode, MAT and EXU components show every column, hidden ones included.
		if (getComponent().getComponentType().equals(ComponentType.MAT)
				|| getComponent().getComponentType().equals(ComponentType.EXU)) {
			if (getComponent().getWebup().isDebug()) {
				result.addAll(getColumnsMap().values());
				return result;
			}
		}

		Optional<String> overridenCols = getOverridenColumns();
		if (overridenCols.isPresent()) {
			// The listed order is kept and unknown codes are skipped, so "A|X|B" with no column X
			// shows A, then B.
			String[] cols = overridenCols.get().split("\\|");

			for (String columnsCode : cols) {
				Column c = getColumnByName(columnsCode);
				if (c != null) {
					result.add(c);
				}
			}
		} else {
			
			result.addAll(getColumnsMap().values().stream()
					.filter(c -> !c.isHidden())
					.collect(Collectors.toList()));
		}

		return result;
	}
}
