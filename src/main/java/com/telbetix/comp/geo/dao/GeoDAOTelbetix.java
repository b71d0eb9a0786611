package com.telbetix.comp.geo.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.setup.wizard.SetupWizardUtils;

import it.zenviro.comp.geo.Geo;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupField;
import it.zenviro.util.TelbetixID;

/**
 * Loads a map: the table of its FUN, with the setup, variables, messages and actions it answers.
 */
public class GeoDAOTelbetix extends TelbetixTableDAO<Geo> implements GeoDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Geo buildComponent(String fun) {
		Geo c = new Geo();
		c.setKey(TelbetixID.nextUUID());
		c.setFun(fun);
		return c;
	}

	@Override
	protected Geo reload(Geo comp, String fun, Webup webup) {
		loadTableInto(comp, fun);
		return comp;
	}

	@Override
	public void initComboValuesFromData(SetupField sf, Geo comp) {
		SetupWizardUtils.initComboValuesFromTelbetixTable(comp.getData(), sf);
	}
}
