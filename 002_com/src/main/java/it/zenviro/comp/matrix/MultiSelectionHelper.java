/*
 * Builds the input string for adding selected objects to a list, and validates the column and
 * objects involved. Row cells are turned into objects, then into a concatenation of fixed
 * 15-character codes.
 */
package it.zenviro.comp.matrix;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 
 * Matrix multiselection utilities
 *
 */
public class MultiSelectionHelper {

	public static boolean isValidColumn(Column c) {
		if (c == null) {
			return false;
		}

		try {
			// A missing or non-numeric precision makes parseInt throw, so the column is rejected.
			int precision = Integer.parseInt(c.getIntegerPrecision());
			// The 15 limit matches the width of each code slot in the built input.
			return c.isTelbetixClassDefined() && !c.getColumnObject().isEmpty() && precision <= 15;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	
	public static String getInputForAddToList(List<Row> rows, String columnCode) {
		// Rows lacking the column yield null entries, which the overload below drops.
		List<TelbetixObject> list = rows
				.stream()
				.map(row -> row.get(columnCode))
				.map(cell -> {if (cell == null) return null; else return cell.getTelbetixObject(); })
				.collect(Collectors.toList());
		return getInputForAddToList(list);
	}

	// Concatenates the object codes, each padded or truncated to 15 characters
	public static String getInputForAddToList(List<TelbetixObject> list){
		return list
		.stream()
		.filter(so -> so != null)
		.map(TelbetixObject::getCodice)
		.filter(codice -> codice != null)
		.map(codice -> {
			// For example "AB" becomes "AB" plus 13 spaces, while a 20-character code keeps only
			// its first 15.
			if (codice.length() >= 15) {
				return codice.substring(0, 15);
			} else {
				return String.format("%1$-15s", codice);
			}
		})
		.collect(Collectors.joining(""));

	}

	/**
	 * Null or empty input is invalid; otherwise every object's class must equal the first one's.
	 */
	public static boolean validateObjectsClass(List<TelbetixObject> objects) {
		if (objects == null || objects.isEmpty()) {
			return false;
		}
		TelbetixClass clazz = objects.get(0).getTelbetixClass();
		return objects.stream().allMatch(so -> so.getTelbetixClass().equals(clazz));
	}
}
