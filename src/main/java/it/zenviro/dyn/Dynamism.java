package it.zenviro.dyn;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A reaction of the page to an event of a component (the source): the assignments are run in each
 * target, which is then reloaded; with no target, the exec FUN is run. Fired as a CDI event and handled
 * by the DynamismManager.
 * <p>
 * Targets are component ids and may hold variables; the implicit variables (those of the row or object
 * the event happened on) are given to the targets on top of the source variables.
 */
public class Dynamism implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixUIComponent source;
	private String event;
	private String exec;
	private String enabled;
	private List<String> targets = new ArrayList<>();
	private TelbetixVariables variables = new TelbetixVariables();
	/**
	 * Final and filled entry by entry in the copy constructor, so a copy never shares the
	 * template's map.
	 */
	private final Map<String, String> implicitVariables = new HashMap<>();

	public Dynamism() {
	}

	public Dynamism(TelbetixUIComponent source) {
		this.source = source;
	}

	/** A copy of the template (e.g. read from a Target element), with its own lists and maps. */
	public Dynamism(Dynamism template) {
		// The source component is shared with the template, not copied.
		this.source = template.source;
		this.event = template.event;
		this.exec = template.exec;
		this.enabled = template.enabled;
		// Fresh lists, so targets or expressions added to this copy leave the template unchanged.
		this.targets = new ArrayList<>(template.getTargets());
		TelbetixVariables v = template.getVariables();
		this.variables.setComExpressions(new ArrayList<>(v.getComExpressions()));
		this.variables.setLooExpressions(new ArrayList<>(v.getLooExpressions()));
		this.variables.setSchExpressions(new ArrayList<>(v.getSchExpressions()));
		this.variables.setSecExpressions(new ArrayList<>(v.getSecExpressions()));
		this.variables.setSscExpressions(new ArrayList<>(v.getSscExpressions()));
		this.implicitVariables.putAll(template.implicitVariables);
	}

	public Dynamism exec(String fun) {
		this.exec = fun;
		return this;
	}

	/** Adds the code of each cell of the row under its column name. */
	public Dynamism implicitVariables(Row row) {
		if (row != null) {
			for (Map.Entry<String, Cell> e : row.entrySet()) {
				// Cells with no object are skipped; calling again with another row overwrites
				// values under the same column names.
				if (e.getValue() != null && e.getValue().getTelbetixObject() != null)
					implicitVariables.put(e.getKey(), e.getValue().getTelbetixObject().getCodice());
			}
		}
		return this;
	}

	/**
	 * Adds the popup variables of the row: T1, P1 and K1 are the type, parameter and code of its first
	 * cell that holds a typed object (the caller overrides K1 when it knows the row object).
	 */
	public Dynamism implicitPopupVariables(Row row) {
		if (row != null) {
			// The first cell in the row's iteration order whose object has a type; if none
			// qualifies, nothing is set.
			row.values().stream().filter(c -> c != null && c.getTelbetixObject() != null)
					.map(Cell::getTelbetixObject).filter(o -> o.getTipo() != null && !o.getTipo().isEmpty())
					.findFirst().ifPresent(this::putObjectVariables);
		}
		return this;
	}

	private void putObjectVariables(TelbetixObject o) {
		implicitVariables.put("T1", o.getTipo());
		// A missing parameter or code becomes an empty string, so T1, P1 and K1 are always set
		// together.
		implicitVariables.put("P1", o.getParametro() == null ? "" : o.getParametro());
		implicitVariables.put("K1", o.getCodice() == null ? "" : o.getCodice());
	}

	/**
	 * False when the Enabled expression, evaluated in the source, gives "No", "0" or "false" (ignoring
	 * case and blanks); no expression means enabled.
	 */
	public boolean checkEnabled() {
		if (enabled == null || enabled.trim().isEmpty())
			return true;
		// With no source the expression text is tested as is, e.g. Enabled "false" disables
		// without evaluation.
		String v = source != null ? source.evaluateExpression(enabled) : enabled;
		// A null result trims to empty, which counts as enabled.
		v = v == null ? "" : v.trim();
		return !("No".equalsIgnoreCase(v) || "0".equals(v) || "false".equalsIgnoreCase(v));
	}

	public TelbetixUIComponent getSource() {
		return source;
	}

	/** Binds the dynamism to the component it belongs to, which becomes its source. */
	public void setComponent(TelbetixUIComponent component) {
		this.source = component;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	/** The live list of target ids (expressions evaluated in the source when the dynamism runs). */
	public List<String> getTargets() {
		return targets;
	}

	public TelbetixVariables getVariables() {
		return variables;
	}

	public void setVariables(TelbetixVariables variables) {
		// Null becomes an empty set, so getVariables never returns null.
		this.variables = variables == null ? new TelbetixVariables() : variables;
	}

	/** The live map of implicit variables. */
	public Map<String, String> getImplicitVariables() {
		return implicitVariables;
	}

	@Override
	public String toString() {
		return "Dynamism{event=" + event + ", targets=" + targets + ", exec=" + exec + '}';
	}
}
