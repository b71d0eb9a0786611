/*
 * Builds treemap components with a fresh key and their FUN. A reload hands all of its work to
 * loadTableInto, and the setup wizard's combo values come from the table data the treemap
 * currently holds.
 */
package com.telbetix.comp.treemap.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.setup.wizard.SetupWizardUtils;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.treemap.TreeMap;
import it.zenviro.setup.SetupField;
import it.zenviro.util.TelbetixID;

/**
 * Loads a treemap: the table of its FUN, with the setup, variables, messages and actions it answers.
 */
public class TreeMapDAOTelbetix extends TelbetixTableDAO<TreeMap> implements TreeMapDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public TreeMap buildComponent(String fun) {
		TreeMap c = new TreeMap();
		c.setKey(TelbetixID.nextUUID());
		c.setFun(fun);
		return c;
	}

	@Override
	protected TreeMap reload(TreeMap comp, String fun, Webup webup) {
		// The FUN is passed on unchecked, so any handling of a null or blank FUN is left to
		// loadTableInto.
		loadTableInto(comp, fun);
		return comp;
	}

	@Override
	public void initComboValuesFromData(SetupField sf, TreeMap comp) {
		SetupWizardUtils.initComboValuesFromTelbetixTable(comp.getData(), sf);
	}
}
