/*
 * Splits a list of rows, each a map from column name to object, into groups of rows that share the
 * same values in the chosen columns. createGroup builds a key Group from a row, and
 * calculateGroups either keeps it as a new group or files the row under the equal group already
 * stored. Group equality and hashing rest on the value list alone, while compareTo orders groups
 * value by value.
 */
package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TableGrouper implements Serializable {

	private static final long serialVersionUID = 1L;

	public class Group implements Serializable, Comparable<Group> {

		private static final long serialVersionUID = 1L;

		private List<Map<String, TelbetixObject>> entries = new ArrayList<Map<String, TelbetixObject>>();
		private List<TelbetixObject> values;
		private TelbetixTable st;

		public List<Map<String, TelbetixObject>> getEntries() {
			return entries;
		}

		public void setEntries(List<Map<String, TelbetixObject>> entries) {
			this.entries = entries;
		}

		@Override
		public int compareTo(Group o) {
			int test = 0;
			List<TelbetixObject> v1 = getValues();
			List<TelbetixObject> v2 = o.getValues();
			for (int i = 0; i < v1.size(); i++) {
				test = v1.get(i).compareTo(v2.get(i));
				if (0 != test) {
					break;
				}
			}
			return test;
		}

		public List<TelbetixObject> getValues() {
			return values;
		}

		public void setValues(List<TelbetixObject> values) {
			this.values = values;
		}

		public TelbetixTable getTelbetixTable() {
			return st;
		}

		public void setTelbetixTable(TelbetixTable telbetixTable) {
			this.st = telbetixTable;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((getValues() == null) ? 0 : getValues().hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Group other = (Group) obj;
			if (getValues() == null) {
				if (other.getValues() != null)
					return false;
			} else if (!getValues().equals(other.getValues()))
				return false;
			return true;
		}

	}

	public Set<Group> calculateGroups(List<Map<String, TelbetixObject>> rows, String... cols) {
		Set<Group> groups = new LinkedHashSet<Group>();
		// A null or empty row list yields an empty set.
		if (null != rows && !rows.isEmpty()) {
			for (Map<String, TelbetixObject> r : rows) {
				Group group = createGroup(r, cols);
				boolean isNew = groups.add(group);
				if (isNew) {
					group.getEntries().add(r);
				} else {
					// look up the already existing group with the same values
					TreeSet<Group> gs = new TreeSet<Group>(groups);
					// tailSet(group).first() yields the smallest stored group not less than the
					// new key, which is the stored equal one as long as compareTo returns 0 for
					// equal value lists; rows X, Y, X on one column give group X with rows 1 and
					// 3, then group Y with row 2.
					Group g = gs.tailSet(group).first();
					g.getEntries().add(r);
				}
			}
		}
		return groups;
	}

	private Group createGroup(Map<String, TelbetixObject> r, String... cols) {
		Group group = new Group();
		List<TelbetixObject> values = new ArrayList<TelbetixObject>();
		for (String c : cols) {
			// A column the row has no entry for adds null to the values.
			values.add(r.get(c));
		}
		group.setValues(values);
		return group;
	}

}
