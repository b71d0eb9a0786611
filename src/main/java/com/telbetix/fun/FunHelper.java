package com.telbetix.fun;

import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

/**
 * FUN templates used in code. Each is read from fun.properties (the file WebUpFUNProvider reads)
 * under its lower-case name, or under the key given here where the provider's key of that name
 * takes other arguments or the template is known there under another name.
 */
public enum FunHelper {
	DEFAULT_SWIPE, SWIPE, EXTRA_COLUMN, FILTER_TAGS, OBJECT_DESCRIPTION,
	/** the 10-argument form used by TelbetixUpdater; input_panel takes 7 */
	INPUT_PANEL("updater_input_panel"),
	OPN_COPY("copy_file_j9"),
	EXB_DYNAMIC_OBJECT, FUN_DYNAMIC_DATES, EXEC_TRANSFORM_A_TO_F,
	EDT_ATTRIBUTES_FUN, EDT_ATTRIBUTES_FUN_V2, EDT_ATTRIBUTES_LIST_FUN, EDT_ATTRIBUTES_LIST_FUN_V2,
	EDT_CONTEXT_TAGS, EDT_CONTEXT_TAGS_V2, EDT_CUSTOMLIBRARYLIST, EDT_CUSTOMLIBRARYLIST_V2,
	EDT_FILE_MEMBERS, EDT_LIBRARY_FILES, EDT_HELP_ATTRIBUTE_VALUES, EDT_HELP_ATTRIBUTE_VALUES_V2,
	EDT_LIST_SNIPPET_FUN, EDT_SNIPPET_FUN, EDT_REMOTE_HISTORY_FUN, EDT_REMOTE_HISTORY_FUN_V2,
	EDT_TAGS_FUN, EDT_TAGS_FUN_V2, EDT_VALUE_ATTRIBUTES_FUN, EDT_VALUE_ATTRIBUTES_FUN_V2;

	/**
	 * One provider is shared by every constant and is built when the enum class is first used.
	 */
	private static final FUNProvider TEMPLATES = new WebUpFUNProvider();

	private final String key;

	FunHelper() {
		this(null);
	}

	FunHelper(String key) {
		this.key = key;
	}

	public String getKey() {
		// Without an explicit key the constant name is used in lower case, e.g. EDT_TAGS_FUN_V2
		// reads "edt_tags_fun_v2".
		return null == key ? name().toLowerCase() : key;
	}

	/** The MessageFormat template, possibly holding '£' (see FunBuilder). */
	public String getFun() {
		String fun = TEMPLATES.getFUN(getKey());
		// A missing template fails here, naming the key, rather than later when the template is
		// formatted.
		if (null == fun) {
			throw new IllegalStateException("No FUN template " + getKey() + " in fun.properties");
		}
		return fun;
	}
}
