/*
 * Builds Dash components and fills them from a fun on reload. buildComponent only creates the Dash
 * and stores its fun. reload runs loadDash, which fetches a table from the service gateway and
 * copies its actions, debug info, data, setup, variables and messages onto the Dash. reload then
 * sets the mobile flag and calls dataSplit with the fun utility DAO. Without a fun, the Dash gets
 * an empty table instead.
 */
package com.telbetix.comp.dsh.dao;

import com.telbetix.annotation.MobileSession;
import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.dash.Dash;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

@Dependent
@Default
public class DashDAOTelbetix extends TelbetixTableDAO<Dash> implements DshDAO {
	private static final long serialVersionUID = 1L;
	@Inject
	private FunUtilityDAO funUtilityDAO;
	@Inject
	@MobileSession
	private boolean mobileSession;
	
	@Override
	public Dash buildComponent(String f) {
		Dash dash = getComponentBuilder().buildComponent(Dash.class);
		dash.setFun(f);
		return dash;
	}
	
	
	
	
	private void loadDash(Dash dash, String fun) {
		// A null or empty fun skips the gateway call entirely, leaving actions, debug info, setup
		// and variables as they were.
		if(null != fun && !fun.isEmpty()) {
			TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun));
			dash.setActions(table.getActions());
			dash.setDebugInfo(table.getDebugInfo());
			dash.setDebugInfoType(table.getDebugInfoType());
			UITelbetixTable telbetixTable = new UITelbetixTable(table);
			dash.setData(telbetixTable);
			applySetup(dash, table.getSetup());
			executeAndLogAssignments(dash, dash, table.getVariables());
			List<TelbeTixMessage> sml = table.getMessages();
			sendMessages(dash, sml);
		} else {
			dash.setData(new UITelbetixTable(new TelbetixTableImpl()));
		}
	}
	
	@Override
	protected Dash reload(Dash dash, String funToLaunch, Webup webup) {
		// Loading comes first so that dataSplit works on the table just set as data.
		loadDash(dash, funToLaunch);
		dash.setMobile(mobileSession);
		dash.dataSplit(funUtilityDAO);
		return dash;
	}
	
	public void setupChanged(@Observes SetupChangedEvent<Dash> event){
	    Dash d = event.getComp();
	}

}
