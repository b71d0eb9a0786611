package com.telbetix.setup.wizard;

import it.zenviro.setup.SetupField;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.ArrayList;
import java.util.List;

public class SetupWizardUtils
{
	/**
	 * Fills the combo values of the setup field with the table columns,
	 * preceded by an empty entry.
	 */
	public static void initComboValuesFromTelbetixTable(final TelbetixTable table, final SetupField sf)
	{
		if (table != null)
		{
			final List<TelbetixObject> values = new ArrayList<>();
			// The blank entry always stays at index 0, ahead of the columns, so the combo can show
			// no choice.
			values.add(new TelbetixObject());
			values.get(0).setTesto("");
			// Columns are added in table order, each code and text copied into a new object.
			table.getColumns().forEach(c -> {
				final TelbetixObject so = new TelbetixObject();
				so.setCodice(c.getCode());
				so.setTesto(c.getText());
				values.add(so);
			});
			sf.setComboValues(values);
		}
	}

}
