package it.zenviro.loocup.connector.reader;

import it.zenviro.setup.SetupKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The {@code <Setup>} sections of an answer, grouped by component key. For each key it keeps the named
 * entries, the attributes in use (those of the default entry, or of the first one when there is no default)
 * and the raw XML of the section in use.
 */
public class Setup implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The name under which the unnamed entry of a key is found. */
	public static final String DEFAULT_NAME = "default";

	/**
	 * EnumMap iterates in SetupKey declaration order, whatever order the keys were put in.
	 */
	private final Map<SetupKey, List<SetupEntry>> entries = new EnumMap<>(SetupKey.class);
	private final Map<SetupKey, Map<String, String>> attributes = new EnumMap<>(SetupKey.class);
	private final Map<SetupKey, String> xml = new EnumMap<>(SetupKey.class);
	private String title;
	private String context;
	private Boolean isUsersSetupDisabled;

	/**
	 * A null name, an empty name and "default" all count as the unnamed entry.
	 */
	private static boolean isDefault(SetupEntry e) {
		return e.getName() == null || e.getName().isEmpty() || DEFAULT_NAME.equals(e.getName());
	}

	/** The entry of that name; {@link #DEFAULT_NAME} (or null) finds the unnamed entry. */
	public static SetupEntry getSetupEntryByName(List<SetupEntry> list, String name) {
		if (list == null) {
			return null;
		}
		for (SetupEntry e : list) {
			// A null name or DEFAULT_NAME matches any default entry. The first match wins, so a
			// later entry with the same name is never returned.
			if (name == null || DEFAULT_NAME.equals(name) ? isDefault(e) : name.equals(e.getName())) {
				return e;
			}
		}
		return null;
	}

	public static SetupEntry getFirstNotDefault(List<SetupEntry> list) {
		if (list == null) {
			return null;
		}
		// Null when the list is null or every entry is a default one.
		return list.stream().filter(e -> !isDefault(e)).findFirst().orElse(null);
	}

	public boolean isEmpty() {
		// Keys whose lists or maps are empty do not count. The raw XML and isUsersSetupDisabled
		// are not looked at.
		return getSetupKeys().isEmpty() && title == null && context == null;
	}

	/** The keys that have entries or attributes, in key order. */
	public List<SetupKey> getSetupKeys() {
		// A set, so a key with both entries and attributes is listed once.
		Set<SetupKey> keys = new LinkedHashSet<>();
		entries.forEach((k, l) -> {
			if (!l.isEmpty()) {
				keys.add(k);
			}
		});
		attributes.forEach((k, m) -> {
			if (!m.isEmpty()) {
				keys.add(k);
			}
		});
		List<SetupKey> sorted = new ArrayList<>(keys);
		// Natural order of an enum is declaration order. The sort is needed because the keys of
		// the two maps are merged.
		sorted.sort(null);
		return sorted;
	}

	/** Live list, created empty on first use. */
	public List<SetupEntry> getAllSetupEntries(SetupKey key) {
		return entries.computeIfAbsent(key, k -> new ArrayList<>());
	}

	public void setAllSetupEntries(SetupKey key, List<SetupEntry> list) {
		// Null is stored as an empty list, so getAllSetupEntries never returns null. A given list
		// is kept as is, so later changes made through it show up here.
		entries.put(key, list == null ? new ArrayList<>() : list);
	}

	/** Live map of the attributes in use for the key, created empty on first use. */
	public Map<String, String> getAttributes(SetupKey key) {
		return attributes.computeIfAbsent(key, k -> new LinkedHashMap<>());
	}

	public void setAttributes(SetupKey key, Map<String, String> map) {
		// As in setAllSetupEntries, null becomes an empty map and a given map is kept live.
		attributes.put(key, map == null ? new LinkedHashMap<>() : map);
	}

	public boolean existsAttribute(SetupKey key, String attribute) {
		Map<String, String> m = attributes.get(key);
		return m != null && m.containsKey(attribute);
	}

	/** The XML of the key's section in use, as the answer gave it; null when the answer had none. */
	public String getSetupAsXML(SetupKey key) {
		return xml.get(key);
	}

	public void setSetupAsXML(SetupKey key, String setupXml) {
		xml.put(key, setupXml);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public Boolean getIsUsersSetupDisabled() {
		return isUsersSetupDisabled;
	}

	public void setIsUsersSetupDisabled(Boolean isUsersSetupDisabled) {
		this.isUsersSetupDisabled = isUsersSetupDisabled;
	}

	@Override
	public String toString() {
		// Only the attributes are printed. Entries, XML, title and context are left out.
		return "Setup" + attributes;
	}
}
