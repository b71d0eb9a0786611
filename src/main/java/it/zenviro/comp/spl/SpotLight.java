package it.zenviro.comp.spl;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Spotlight component: a search box whose text is turned into a FUN, optionally with hints (the
 * Hints, HintsService and HintsInput attributes) loaded from a hints service.
 */
public class SpotLight extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private static final String HINTS = "Hints";
	private static final String HINTS_INPUT = "HintsInput";
	private static final String HINTS_SERVICE = "HintsService";
	private static final String DEFAULT_TEXT = "DefaultText";

	private String searchValue;
	private Map<String, Object> rowValue;
	private TelbetixTable hintsTable;

	public SpotLight() {
	}

	public SpotLight(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SPL;
	}

	public boolean isHints() {
		// Only "Yes", in any case, enables hints. A missing attribute or any other value disables
		// them.
		return "Yes".equalsIgnoreCase(getAttributeValue(HINTS));
	}

	/**
	 * The input appended to the hints FUN; null when not set.
	 */
	public String getHintsInput() {
		// The raw value, not resolved, unlike getDefaultText.
		return existsAndNotEmptyAttribute(HINTS_INPUT) ? getAttributeValue(HINTS_INPUT) : null;
	}

	public String getHintsService() {
		// Empty rather than null when unset, unlike getHintsInput.
		return existsAndNotEmptyAttribute(HINTS_SERVICE) ? getAttributeValue(HINTS_SERVICE) : "";
	}

	public boolean hasDefaultText() {
		return existsAndNotEmptyAttribute(DEFAULT_TEXT);
	}

	public String getDefaultText() {
		// Reads the attribute whether or not hasDefaultText holds.
		return getResolvedAttributeValue(DEFAULT_TEXT);
	}

	public String getSearchValue() {
		return searchValue;
	}

	public void setSearchValue(String searchValue) {
		this.searchValue = searchValue;
	}

	/**
	 * The selected hint row (column code to cell); never null once reset.
	 */
	public Map<String, Object> getRowValue() {
		return rowValue;
	}

	@SuppressWarnings("unchecked")
	public void setRowValue(Map<String, ?> rowValue) {
		// The map is stored as given, not copied. The cast only widens the value type.
		this.rowValue = (Map<String, Object>) rowValue;
	}

	/**
	 * Resets the selected hint row to an empty row when none is selected.
	 */
	public void setRowDefaultValue() {
		// An existing selection is kept; only a missing one becomes an empty, insertion-ordered
		// map.
		if (rowValue == null) {
			rowValue = new LinkedHashMap<>();
		}
	}

	public TelbetixTable getHintsTable() {
		return hintsTable;
	}

	public void setHintsTable(TelbetixTable hintsTable) {
		this.hintsTable = hintsTable;
	}
}
