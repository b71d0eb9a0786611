package com.telbetix.comp.edt;

import java.io.Serializable;
import java.util.Objects;

/**
 * A library, file or member offered by the editor's autocomplete: its position in the list, its
 * description and its name. Equal by name, as the autocomplete matches the selected entry.
 */
public class EDTMemberAutocomplete implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int index;
	private final String description;
	private final String name;

	public EDTMemberAutocomplete(int index, String description, String name) {
		this.index = index;
		this.description = description;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	/**
	 * Equality and hash use only the name. Entries with the same name but a different index or
	 * description are equal and collapse into one in a set.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof EDTMemberAutocomplete && Objects.equals(name, ((EDTMemberAutocomplete) o).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

	/**
	 * Shows the name, the text the selected entry is matched by.
	 */
	@Override
	public String toString() {
		return name;
	}
}
