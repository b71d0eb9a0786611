/*
 * Builds progress bar components and fills them from a table that the service gateway returns for
 * a fun. reload delegates to loadProgressBar. It copies the table's setup, data, popup settings,
 * variable assignments, messages and actions onto the same component instance and returns it.
 */
package com.telbetix.comp.progressbar.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.util.LayoutProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.progressbar.ProgressBar;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

@Dependent
@Default
public class ProgressBarDAOTelbetix extends AbstractComponentDAO< ProgressBar> implements ProgressBarDAO {


	private static final long serialVersionUID = 1L;
	@Inject
	private LayoutProvider layoutProvider;
	@Inject
	FUNProvider webUpFUNProvider;

	@Override
	public ProgressBar buildComponent(String f) {
		// Only the fun is set here, and the table contents arrive later through reload.
		ProgressBar m = new ProgressBar();
		m.setFun(f);
		return m;
	}

	LayoutProvider getLayoutProvider(){
		return this.layoutProvider;
	}

	private ProgressBar loadProgressBar(ProgressBar m,String funToLaunch) {
		TelbetixTable table = loadTelbetixTable(funToLaunch);
		// Setup is applied both before and after setData, so the second pass runs with the table
		// data already in place.
		applySetup(m, table.getSetup());
		m.setData(table);
		applySetup(m, table.getSetup());
		ComponentDAO.applyUIPopup(m, table.getUIPopup());
		// The component serves as both targets of the table's variable assignments.
		executeAndLogAssignments(m,m, table.getVariables());
		List<TelbeTixMessage> sml = table.getMessages();
		sendMessages(m,sml);
		// Actions are copied last, after messages have been sent.
		m.setActions(table.getActions());
		return m;
	}
	
	private TelbetixTable loadTelbetixTable(String fun) {
		return getTelbetixServiceGateway().get(TelbetixTable.class, fun);
	}


	@Override
	public ProgressBar reload(ProgressBar progressBar, String funToLaunch, Webup webup) {
		return  loadProgressBar(progressBar, funToLaunch);
	}
}
