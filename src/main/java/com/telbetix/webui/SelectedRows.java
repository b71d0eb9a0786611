package com.telbetix.webui;

import it.zenviro.transformer.table.Row;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.context.SessionScoped;

/**
 * The row selected last in each data component, by component key, for the session: the page shows
 * it also for the types whose class keeps no selection ({@code TelbetixDataComponent.getSelectedRows()}
 * gives null there). Also the page of rows each matrix shows, which its class does not keep.
 */
@SessionScoped
public class SelectedRows implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Row> rows = new HashMap<>();

	private final Map<String, Integer> pages = new HashMap<>();

	/**
	 * A null row clears the selection recorded for the key.
	 */
	void put(final String key, final Row row) {
		rows.put(key, row);
	}

	/** Whether the row (this very row, not an equal one) is the one selected in the component. */
	boolean isSelected(final String key, final Row row) {
		// Rows are compared by identity, so a row read again from the back end is never taken as
		// selected, even when equal.
		return row != null && rows.get(key) == row;
	}

	/** The page (from 1) the matrix of the key shows. */
	int page(final String key) {
		// A matrix not yet paged shows page 1.
		return pages.getOrDefault(key, 1);
	}

	void page(final String key, final int page) {
		pages.put(key, page);
	}
}
