/*
 * Static helpers for setup wizards: they turn a table's columns into combo choices and find or
 * create the temporary setup entry a component edits. getSetupTempFromInUse picks the setup in
 * use, looking at the component's default setup first and otherwise at the stored entries. It then
 * copies that setup's attributes into a temporary entry registered under the component's setup
 * key, so changes to the temporary map leave the in-use entry's map alone.
 */
package com.telbetix.setup.wizard;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupField;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SetupWizardUtils {

	/**
	 * Offers the columns of the table (code, text) as the combo values of a setup field, after a
	 * blank entry for no choice.
	 */
	public static void initComboValuesFromTelbetixTable(final TelbetixTable table, final SetupField sf) {
		if (table != null) {
			final List<TelbetixObject> values = new ArrayList<>();
			values.add(new TelbetixObject());
			values.get(0).setTesto("");
			table.getColumns().forEach(c -> {
				final TelbetixObject so = new TelbetixObject();
				so.setCodice(c.getCode());
				so.setTesto(c.getText());
				values.add(so);
			});
			sf.setComboValues(values);
		}
	}

	/**
	 * Builds one object per column, typed with the input field's object type and parameter and
	 * coded with the column code. A non-null columnObj keeps only columns whose object equals it,
	 * and a null table yields null rather than an empty list.
	 */
	public static List<TelbetixObject> getComboValuesFromTelbetixTable(final TelbetixTable table, final InputField inputField, final String columnObj) {
		if (table != null) {
			// Type and parameter come from the JL object when the field has one, else from its
			// plain object.
			final TelbetixObject os = inputField.isJLTelbetixObject() ? inputField.getTelbetixObjectFromJL() : inputField.getTelbetixObject();
			final String t = os.getTipo();
			final String p = os.getParametro();
			return table.getColumns().stream().filter(c -> columnObj != null ? c.getOgg().equals(columnObj) : true).map(c -> {
				final TelbetixObject so = new TelbetixObject(t, p, c.getCode());
				so.setTesto(c.getText());
				return so;
			}).collect(Collectors.toList());
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	public static SetupEntry getSetupTempFromInUse(final BasicTelbetixUIComponent comp) {
		SetupEntry setupInUse = null;
		if (comp.getDefaultSetup() != null && comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) != null) {
			setupInUse = comp.getDefaultSetup().get(comp.getComponentType().getSetupKey());
		} else if (null != comp.getSetup()) {
			final List<SetupEntry> allEntries = comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey());
			setupInUse = Setup.getSetupEntryByName(allEntries, Setup.DEFAULT_NAME);
			// Falls back to the first non-default entry when the default-named one is missing or
			// has no attributes.
			if (null == setupInUse || setupInUse.getAttributes().isEmpty())
				setupInUse = Setup.getFirstNotDefault(allEntries);
		}
		SetupEntry defaultTempEntry = null;
		if (null != setupInUse) {
			// A non-temporary setup in use is never returned itself; a reused temporary entry is
			// cleared first so attributes absent from the source do not linger.
			if (!setupInUse.isTempSetup()) {
				final List<SetupEntry> entries = comp.getSetup() != null ? comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()) : null;
				defaultTempEntry = entries != null ? Setup.getSetupEntryByName(entries, "\u00a7__TMP_SETUP__\u00a7") : null;
				if (null == defaultTempEntry) {
					defaultTempEntry = new SetupEntry("\u00a7__TMP_SETUP__\u00a7");
					// The new temporary entry is added to the stored entries, when the component has
					// a setup, so later lookups find it.
					if (comp.getSetup() != null)
						comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()).add(defaultTempEntry);
				} else {
					defaultTempEntry.getAttributes().clear();
				}
				final SetupEntry se = defaultTempEntry;
				setupInUse.getAttributes().forEach((k, v) -> {
					se.getAttributes().put(k, v);
				});
			} else {
				// An entry that is already temporary is returned as is, without copying.
				defaultTempEntry = setupInUse;
			}
		} else {
			defaultTempEntry = new SetupEntry("\u00a7__TMP_SETUP__\u00a7");
			if (comp.getSetup() != null)
				comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()).add(defaultTempEntry);
		}
		return defaultTempEntry;
	}

}
