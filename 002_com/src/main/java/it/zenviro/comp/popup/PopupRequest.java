/*
 * Carries one popup request: the object it concerns, the UI component it came from, an optional
 * action, and a map of implicit variables. The map is created on first access, so
 * getImplicitVariables never returns null. implicitVariables(Row) fills that map from a row and
 * returns the same request, so calls can be chained.
 */
package it.zenviro.comp.popup;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PopupRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixObject object;
	private TelbetixUIComponent source;
	private Map<String, String> implicitVariables;
	private ActionType selectedAction;

	public enum ActionType {
		SHOW_OBJECT_POPUP,
		ADD_COLUMN
	}
	
	/**
	 * With this constructor selectedAction stays null until setSelectedAction is called.
	 */
	public PopupRequest(TelbetixObject object, TelbetixUIComponent source) {
		this.object = object;
		this.source = source;
	}
	
	public PopupRequest(TelbetixObject object, TelbetixUIComponent source, ActionType action) {
		this.object = object;
		this.source = source;
		this.selectedAction = action;
	}

	public Map<String, String> getImplicitVariables() {
		if (null == implicitVariables)
			implicitVariables = new HashMap<>();
		return implicitVariables;
	}

	public TelbetixObject getObject() {
		return object;
	}

	public TelbetixUIComponent getSource() {
		return source;
	}

	/**
	 * Each key of the row is mapped to the code of its cell's object. Keys that are already
	 * present are overwritten, so a second row replaces matching keys and keeps all the others.
	 */
	public PopupRequest implicitVariables(Row r) {
		r.forEach((k, v) -> {
			String s = getImplicitVariables().put(k, v.getTelbetixObject().getCodice());
		});
		return this;
	}

	public void setObject(TelbetixObject object) {
		this.object = object;
	}

	public void setSource(TelbetixUIComponent source) {
		this.source = source;
	}

	public ActionType getSelectedAction() {
		return selectedAction;
	}

	public void setSelectedAction(ActionType selectedAction) {
		this.selectedAction = selectedAction;
	}
}
