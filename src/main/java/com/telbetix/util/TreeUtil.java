package com.telbetix.util;

import java.util.ArrayList;
import java.util.List;

public final class TreeUtil {

	private TreeUtil() {
	}

	/**
	 * The child indexes of a node path "0,2,1" (root child 0, its child 2, ...). Parts that are
	 * no number are skipped.
	 */
	public static List<Integer> getPath(String selectedTreeNodePath) {
		List<Integer> path = new ArrayList<>();
		if (null != selectedTreeNodePath) {
			// Example: " 0, x,2" gives [0, 2]; a null or empty path gives an empty list.
			for (String p : selectedTreeNodePath.split(",")) {
				try {
					path.add(Integer.valueOf(p.trim()));
				} catch (NumberFormatException e) {
					// not an index
				}
			}
		}
		return path;
	}
}
