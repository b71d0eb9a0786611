/*
 * Recomputes formula cells each time rows are read. applyFormulas snapshots a row's literals into
 * a RowVariableContext, rebuilds every cell that carries a formula and adds the component's
 * Formulas columns. Column lists merge the wrapped table's columns with those formula columns,
 * then getVisibleColumns narrows them by debug mode, the Columns attribute or hidden flags. The
 * component is set from TelbetixDataComponent.setData and must be present before getVisibleColumns
 * is called.
 */
package it.zenviro.comp;

import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.matrix.Formulas;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.ExtendedTable;
import it.zenviro.transformer.table.ExtraColumn;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Decorates a TelbetixTable with component-driven behaviour: formula columns, column overrides and
 * the component as fallback variable scope.
 */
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
		// The wrapped table's own scope wins; the component is used only when that is null, and
		// may itself be null.
		return null == getWrapped().getVariableContext() ? getComponent() : getWrapped().getVariableContext();
	}

	public UITelbetixTable(TelbetixTable telbetixTable) {
		super(telbetixTable);
	}
	public TelbetixObject createCellTelbetixObject(RowVariableContext rowVariableContext, Column c) {
		// Chaining the row scope to the table scope lets a formula see names missing from the row.
		rowVariableContext.setParentVariableContext(getVariableContext());
		TelbetixClass telbetixClass = new TelbetixClass();
		// Listeners stay off on both class and object until type, formula and variable context are
		// all set, and are turned back on only at the end.
		telbetixClass.setDisableChangeListener(true);
		telbetixClass.setTipo(c.getOgg());
		UITelbetixObject telbetixObject = new UITelbetixObject();
		telbetixObject.setDisableChangeListener(true);
		telbetixObject.setTelbetixClass(telbetixClass);
		String formula = c.getFormula();
		// A null or blank formula leaves a plain typed object with no script engine.
		if(null != formula && !formula.trim().isEmpty()) {
			((UITelbetixObject) telbetixObject).setScriptEngine(scriptEngine());
			((UITelbetixObject) telbetixObject).setFormula(c.getFormula());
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
		Map<String, Column> columnsMap;
		if(getWrapped() instanceof ExtendedTable)
			columnsMap = ((ExtendedTable) getWrapped()).getColumnsMap();
		else
			columnsMap = getWrapped().getColumnsMap();
		// Formula columns are put into the returned map keyed by their code, replacing a wrapped
		// column with the same code.
		getFormulas().ifPresent(formulas -> columnsMap.putAll(formulas.getFormulasColumnMap()));
		return columnsMap;
	}
	protected Optional<Formulas> getFormulas() {
		// A new Formulas is parsed from the attribute on every call; the result is empty with no
		// component or a blank attribute.
		Optional<Formulas> formulas = Optional.ofNullable(null);
		if(null != getComponent() && getComponent().existsAndNotEmptyAttribute("Formulas"))
			formulas = Optional.of(new Formulas(getComponent().getAttributeValue("Formulas")));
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
		// Every call to getRows reapplies the formulas to each row map before it is returned.
		rows.forEach(map -> applyFormulas(map));
		return rows;
	}
	public void applyFormulas(Map<String, TelbetixObject> map) {
		RowVariableContext rowVariableContext = new RowVariableContext();
		// Literals are captured before any cell is replaced, and numbers are wrapped in
		// parentheses: a value of -5 enters the context as (-5).
		rowVariableContext.putAll(map.entrySet().stream().collect(Collectors.toMap(e -> e.getKey(), e ->
			((TelbetixObject) e.getValue()).isNumber() ? "(" + ((TelbetixObject) e.getValue()).getAsPrimitiveLiteral() + ")" :
				((TelbetixObject) e.getValue()).getAsPrimitiveLiteral())));
		map.entrySet().forEach(e -> {
			// The key of a formula cell is used to look up its column, so it has to name an
			// existing column.
			if (null != e.getValue().getFormula() && !e.getValue().getFormula().trim().isEmpty()) {
				e.setValue(
						createCellTelbetixObject(
								rowVariableContext,
								getColumnByName(e.getKey())
								)
						);
			}
		});
		getFormulas().ifPresent(formulas -> map.putAll(formulas.getFormulasColumnMap().values().stream()
				.collect(Collectors.toMap(e -> e.getCode(), e ->
				createCellTelbetixObject(rowVariableContext, e)))));
	}
	public String getVisibleColumnName(int visibleColumnIndex) {
		return ((Column) getVisibleColumns().get(visibleColumnIndex)).getCode();
	}

	@Override
	public List<Column> getVisibleColumns() {
		List<Column> result = new LinkedList<Column>();
		if((getComponent().getComponentType().equals(ComponentType.MAT)|| getComponent().getComponentType().equals(ComponentType.EXU))
				&& getComponent().getWebup().isDebug()) {
			result.addAll(this.getColumnsMap().values());
		} else {
			Optional<String> overridenCols = getOverridenColumns();
			if (overridenCols.isPresent()) {
				// A value of A|C|B yields columns A, C and B in that order, skips unknown codes
				// and ignores hidden flags.
				String[] cols = overridenCols.get().split("\\|");
				for (String columnsCode : cols) {
					Column c = getColumnByName(columnsCode);
					if (c != null)
						result.add(c);
				}
			} else {
				result.addAll(getColumnsMap().values().stream().filter(c -> !c.isHidden()).collect(Collectors.toList()));
			}
		}
		return result;
	}
	public List<ExtraColumn> getExtraColumns() {
		return getWrapped() instanceof ExtendedTable ? ((ExtendedTable) getWrapped()).getExtraColumns() : null;
	}
}
