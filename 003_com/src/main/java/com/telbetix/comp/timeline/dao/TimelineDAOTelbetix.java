/*
 * Loads Timeline components. reload fetches the table for the FUN, stores it as data with its
 * debug info and setup, then forwards its messages. Setup combo values are filled from the data
 * table the component currently holds.
 */
package com.telbetix.comp.timeline.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.setup.wizard.SetupWizardUtils;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.timeline.Timeline;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupField;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.List;

import javax.inject.Inject;

public class TimelineDAOTelbetix extends AbstractComponentDAO<Timeline> implements TimelineDAO {
	private static final long serialVersionUID = 1L;

	
	@Inject
	private FunUtilityDAO funUtilityDAO;
	public FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	@Override
	public void initComboValuesFromData(SetupField sf, Timeline comp) {
		// Uses the component's current data, so the combos reflect the last loaded table.
		SetupWizardUtils.initComboValuesFromTelbetixTable(comp.getData(), sf);

	}
	
	private void loadTimeline(Timeline t, String funToLanch) {
		// The table is fetched for any FUN; there is no blank check like the one in the tag cloud
		// loader.
		TelbetixTable table = getTelbetixTableDataDAO().getTelbetixTable(funToLanch);
		t.setDebugInfo(table.getDebugInfo());
		t.setData(table);
		applySetup(t, table.getSetup());
		List<TelbeTixMessage> sml = table.getMessages();
		sendMessages(t, sml);
	}

	@Override
	public Timeline buildComponent(String f) {
		Timeline c = new Timeline();
		c.setFun(f);
		return c;
	}

	@Override
	protected Timeline reload(Timeline t, String funToLanch, Webup webup) {
		loadTimeline(t, funToLanch);
		return t;
	}

}
