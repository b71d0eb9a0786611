package it.zenviro.comp;

/**
 * A component whose object fields can switch between a fixed object and a dynamic one.
 */
public interface DynamicObjectInterface {

	/**
	 * True when the named object field currently holds a dynamic value.
	 */
	boolean isDynObjField(String fieldName);

	void switchDynObjField(String fieldName, boolean dynamic);
}
