package com.telbetix.webui;

import it.zenviro.transformer.table.Row;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.context.SessionScoped;

/**
 * The row selected last in each data component, by component key, for the session: the page shows
 * it also for the types whose class keeps no selection ({@code TelbetixDataComponent.getSelectedRows()}
 * gives null there).
 */
@SessionScoped
public class SelectedRows implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Row> rows = new HashMap<>();

	void put(final String key, final Row row) {
		rows.put(key, row);
	}

	/** Whether the row (this very row, not an equal one) is the one selected in the component. */
	boolean isSelected(final String key, final Row row) {
		return row != null && rows.get(key) == row;
	}
}
