/*
 * Builds gantt components and reloads them through the shared table loading of TelbetixTableDAO.
 * The setup wizard's combo values come from whatever table data the component holds.
 */
package com.telbetix.comp.gantt.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.setup.wizard.SetupWizardUtils;

import it.zenviro.comp.gantt.Gantt;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupField;
import it.zenviro.util.TelbetixID;

/**
 * Loads a gantt: the table of its FUN, with the setup, variables, messages and actions it answers.
 */
public class GanttDAOTelbetix extends TelbetixTableDAO<Gantt> implements GanttDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Gantt buildComponent(String fun) {
		// Constructed directly rather than through the component builder that the calendar and
		// field DAOs use.
		Gantt c = new Gantt();
		c.setKey(TelbetixID.nextUUID());
		c.setFun(fun);
		return c;
	}

	@Override
	protected Gantt reload(Gantt comp, String fun, Webup webup) {
		// Nothing gantt-specific follows the load, unlike the calendar and map DAOs, which derive
		// a date or markers from it.
		loadTableInto(comp, fun);
		return comp;
	}

	@Override
	public void initComboValuesFromData(SetupField sf, Gantt comp) {
		SetupWizardUtils.initComboValuesFromTelbetixTable(comp.getData(), sf);
	}
}
