package com.telbetix.webui;

import it.zenviro.comp.inputpanel.MultipleConfiguratorField;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.SessionScoped;

/**
 * What the input views keep between requests: the row forms of each spreadsheet (their old values
 * are those of the loaded table) and the multiple-configurator fields of the panels.
 */
@SessionScoped
public class InputPageState implements Serializable {

	/**
	 * Session-scoped state must be Serializable, and so must everything it holds.
	 */
	private static final long serialVersionUID = 1L;

	/** The forms made for one loaded table of a spreadsheet. */
	public static final class Sheet implements Serializable {
		private static final long serialVersionUID = 1L;
		private final TelbetixTable table;
		private final List<TelbetixForm> forms;

		Sheet(final TelbetixTable table, final List<TelbetixForm> forms) {
			this.table = table;
			this.forms = forms;
		}

		public TelbetixTable getTable() {
			return table;
		}

		public List<TelbetixForm> getForms() {
			return forms;
		}
	}

	/**
	 * A spreadsheet's entry is replaced when its loaded table changes, dropping the old forms.
	 */
	private final Map<String, Sheet> sheets = new HashMap<>();
	/**
	 * Keyed by panel key + "/" + field name, so a configurator keeps its rows across requests
	 * while the panel stays open.
	 */
	private final Map<String, MultipleConfiguratorField> configurators = new HashMap<>();

	/** By spreadsheet key. */
	public Map<String, Sheet> getSheets() {
		return sheets;
	}

	/** By panel key + "/" + field name. */
	public Map<String, MultipleConfiguratorField> getConfigurators() {
		return configurators;
	}
}
