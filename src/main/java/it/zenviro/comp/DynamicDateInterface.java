package it.zenviro.comp;

/**
 * A component whose date fields can switch between a fixed date and a dynamic one (a value starting
 * with "&amp;").
 */
public interface DynamicDateInterface {

	/**
	 * Passing true makes the named date field dynamic; passing false returns it to a fixed date.
	 */
	void switchDynDateField(String fieldName, boolean dynamic);
}
