/*
 * Checks the FUN templates of WebUpFUNProvider against the number of arguments their callers pass:
 * each key must exist, format without leaving a {n} slot unfilled, and parse to a FUN with a
 * program. Templates taking no arguments must also parse as they are. A second test formats every
 * FunHelper template with 17 null arguments and checks that it parses too.
 */
package com.telbetix.fun;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import java.text.MessageFormat;
import java.util.Arrays;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.EnumSource;

/** Every template the code asks for exists, takes the arguments its callers pass and gives a FUN. */
class FunTemplatesTest {

	/**
	 * Each line pairs a template key with how many arguments its callers pass.
	 */
	@ParameterizedTest
	@CsvSource({ "default_swipe,1", "swipe,1", "ui_ext_buttons,1", "extra_column_menu,1", "extra_column,7",
			"object_description,1", "exb_dynamic_object,2", "fun_dynamic_dates,0", "copy_file_j9,1", "filter_tags,1",
			"layout_handler,1", "prototype_xml,2", "input_panel,7", "updater_input_panel,10", "conf_inp_2,3", "spl_ini,3",
			"exec_transform_a_to_f,17", "edt_customlibrarylist,0", "edt_customlibrarylist_v2,0", "edt_library_files,1",
			"edt_file_members,2", "edt_tags_fun,0", "edt_tags_fun_v2,1", "edt_context_tags,2", "edt_context_tags_v2,3",
			"edt_attributes_fun,0", "edt_attributes_fun_v2,1", "edt_attributes_list_fun,1", "edt_attributes_list_fun_v2,1",
			"edt_value_attributes_fun,1", "edt_value_attributes_fun_v2,1", "edt_help_attribute_values,0",
			"edt_help_attribute_values_v2,3", "edt_remote_history_fun,0", "edt_remote_history_fun_v2,3",
			"edt_list_snippet_fun,1", "edt_snippet_fun,2", "multiple_dec,1", "close_emulator,3", "kill_emulator,2" })
	void templateTakesCallersArguments(String key, int args) {
		String template = new WebUpFUNProvider().getFUN(key);
		assertNotNull(template, key);
		// Every argument is "x"; only the count matters here.
		Object[] a = new Object[args];
		Arrays.fill(a, "x");
		String fun = MessageFormat.format(template, a);
		// A {n} left in the text means the template uses an index beyond the arguments given, e.g.
		// {1} when only one argument is passed.
		assertFalse(fun.matches(".*\\{\\d+\\}.*"), fun);
		assertNotNull(new FUNParser().parse(fun).getProgramma(), fun);
		// A template with no arguments may reach the parser as it is, so it must parse before
		// formatting too.
		if (args == 0) {
			// the old editor templates are parsed without formatting
			assertNotNull(new FUNParser().parse(template).getProgramma());
		}
	}

	@ParameterizedTest
	@EnumSource(FunHelper.class)
	void funHelperReadsTheTemplates(FunHelper h) {
		// Seventeen arguments, the largest count in the list above, cover every slot;
		// MessageFormat writes each null as the text null.
		assertNotNull(new FUNParser().parse(MessageFormat.format(h.getFun(), new Object[17])).getProgramma());
	}
}
