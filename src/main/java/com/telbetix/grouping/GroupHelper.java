package com.telbetix.grouping;

import it.zenviro.comp.matrix.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Reads the grouping of a matrix (DftGroup) and sorts its rows for it.
 */
public final class GroupHelper {

	public static final String DFT_GROUP = "DftGroup";

	private GroupHelper() {
	}

	/**
	 * Sorts the rows of the matrix by its group columns, then by the sort columns (sortMap: column
	 * to descending), and returns the groups in DftGroup order, or null when the matrix has none.
	 * DftGroup lists the columns separated by "|", each optionally followed by ",H" to hide it.
	 */
	public static Set<GroupBy> sortRowsAndReturnGroups(Matrix m, Map<String, Boolean> sortMap) {
		Set<GroupBy> groups = null;
		if (m.existsAndNotEmptyAttribute(DFT_GROUP)) {
			// Blank items are skipped, and the LinkedHashSet keeps DftGroup order and drops
			// repeated items, e.g. "Country,H|Year" gives a hidden Country, then Year.
			groups = Arrays.stream(m.getAttributeValue(DFT_GROUP).split("\\|")).filter(v -> !v.trim().isEmpty())
					.map(v -> new GroupBy(v.replaceAll("\\,\\s*H\\s*$", "").trim(), v.matches(".*\\,\\s*H\\s*")))
					.collect(Collectors.toCollection(LinkedHashSet::new));
		}
		List<String> columns = new ArrayList<>();
		if (null != groups) {
			groups.forEach(g -> columns.add(g.getColumn()));
		}
		if (null != sortMap) {
			// A sort column that is already a group column keeps its place among the group
			// columns.
			sortMap.keySet().stream().filter(c -> !columns.contains(c)).forEach(columns::add);
		}
		if (null != m.getData()) {
			// Names that are not columns of the data are dropped, so sortBy gets only existing
			// columns.
			columns.removeIf(c -> null == m.getData().getColumnByName(c));
			boolean[] descending = new boolean[columns.size()];
			for (int i = 0; i < descending.length; i++) {
				// A column missing from sortMap, or mapped to false or null, sorts ascending.
				descending[i] = null != sortMap && Boolean.TRUE.equals(sortMap.get(columns.get(i)));
			}
			if (!columns.isEmpty()) {
				m.getData().sortBy(columns.toArray(new String[0]), descending);
			}
		}
		return groups;
	}
}
