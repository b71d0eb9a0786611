/*
 * Builds and loads box components. reload fills the box from its FUN's table, then loads the
 * row-object menu and the layout. Observing setup changes reloads the layout when the box already
 * holds data.
 */
package com.telbetix.comp.box.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.setup.wizard.SetupWizardUtils;
import com.telbetix.util.LayoutProvider;

import it.zenviro.comp.box.Box;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupField;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

/**
 * Loads a box: the table of its FUN, then its layout (inline, named, or one label/value row per
 * visible column).
 */
public class BoxDAOTelbetix extends TelbetixTableDAO<Box> implements BoxDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private LayoutProvider layoutProvider;

	@Override
	public Box buildComponent(String fun) {
		Box box = getComponentBuilder().buildComponent(Box.class);
		// Each built box gets a fresh key.
		box.setKey(TelbetixID.nextUUID());
		box.setFun(fun);
		return box;
	}

	@Override
	protected Box reload(Box box, String fun, Webup webup) {
		TelbetixTable table = loadTableInto(box, fun);
		// loadTableInto gives null for a missing or blank FUN, which leaves the box without data,
		// row menu or layout.
		if (table != null) {
			loadRowObject(box);
			layoutProvider.loadBoxLayout(box, table.getSetup());
		}
		return box;
	}

	@Override
	public void initComboValuesFromData(SetupField sf, Box comp) {
		SetupWizardUtils.initComboValuesFromTelbetixTable(comp.getData(), sf);
	}

	/**
	 * A new setup may name another layout.
	 */
	public void setupChanged(@Observes SetupChangedEvent<Box> event) {
		Box box = event.getComp();
		// A box whose table is not yet loaded has nothing to lay out; reload applies its layout
		// when the data arrives.
		if (box != null && box.getData() != null) {
			layoutProvider.loadBoxLayout(box, box.getSetup());
		}
	}
}
