/*
 * Builds Planner components and fills them from a table fetched through the service gateway for
 * the FUN. Loading applies setup, variable assignments and messages from that table. It then
 * optionally loads a detail Matrix and one Matrix per phase, each through the injected
 * MatrixDAOTelbetix, with phase FUNs expanded against the matching task row.
 */
package com.telbetix.comp.pln.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.pln.Planner;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.util.List;
import java.util.Map;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class PlannerDAOTelbetix extends TelbetixTableDAO<Planner> implements PlannerDAO
{
	private static final long	serialVersionUID	= 1L;

	@Inject
	private MatrixDAOTelbetix		matrixDAOTelbetix;

	@Override
	public Planner buildComponent(final String f)
	{
		final Planner planner = getComponentBuilder().buildComponent(Planner.class);
		planner.setFun(f);
		return planner;
	}

	private void loadPlanner(final Planner planner, final String fun)
	{
		// The planner is cleared first so a reload keeps nothing from the previous FUN; a null or
		// empty FUN ends with an empty table.
		planner.clear();
		
		if (null != fun && !fun.isEmpty())
		{
			final TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun));
			planner.setActions(table.getActions());
			planner.setDebugInfo(table.getDebugInfo());

			final UITelbetixTable telbetixTable = new UITelbetixTable(table);
			
			// Data must be set before loadPhases, whose expandFun searches this table for task
			// rows.
			planner.setData(telbetixTable);
			applySetup(planner, table.getSetup());
			
			executeAndLogAssignments(planner, planner, table.getVariables());

			// manage the sendMessage node
			final List<TelbeTixMessage> sml = table.getMessages();
			sendMessages(planner, sml);

			if (planner.isDetailEnabled())
			{
				// The detail Matrix is built from the planner's detail FUN and gets the planner's
				// Webup before load is called.
				Matrix detail = getMatrixDAOTelbetix().buildComponent(planner.getDetailFun());
				detail.setWebup(planner.getWebup());
				detail = getMatrixDAOTelbetix().load(detail, planner.getWebup());
				planner.setDetail(detail);
			}
			loadPhases(planner);
		}
		else 
		{
			planner.setData(new UITelbetixTable(new TelbetixTableImpl()));
		}
	}

	@Override
	protected Planner reload(final Planner component, final String funToLaunch, final Webup webup)
	{
		loadPlanner(component, funToLaunch);
		return component;
	}

	public void setupChanged(@Observes final SetupChangedEvent<Planner> event)
	{
		final Planner planner = event.getComp();
	}

	public MatrixDAOTelbetix getMatrixDAOTelbetix()
	{
		return matrixDAOTelbetix;
	}
	
	private void loadPhases(Planner planner) 
	{
		Map<String, Matrix> phases = planner.getPhases();
		if(phases == null || phases.isEmpty()) { return; }

		// Each key is a task row id, and loading a phase stores its Matrix back under that same
		// key via putPhase.
		for (String taskRowId : phases.keySet())
		{
			loadPhasesOfTask(taskRowId, planner);
		}
	}
	
	public void loadPhasesOfTask(String taskRowId, Planner planner) 
	{	
		// Phase matrices are loaded with webup.get() rather than the planner's own Webup, unlike
		// the detail.
		String fun = expandFun(planner.getPhaseFun(), planner, planner.getData(), taskRowId);
		
		Matrix matrix = getMatrixDAOTelbetix().buildComponent(fun);
		matrix.setWebup(webup.get());
		
		matrix = getMatrixDAOTelbetix().load(matrix, webup.get());
		
		planner.putPhase(taskRowId, matrix);
	}
	
	private String expandFun(String fun, Planner planner, TelbetixTable data, String taskRowId)
	{
		Row row = getRow(data, taskRowId);
		// Row values go into a context whose parent is the planner; when no row matches, the FUN
		// is evaluated with only the parent context.
		RowVariableContext rc = new RowVariableContext();
		rc.setParentVariableContext(planner);
		if(row != null)
		{
			rc.putAllObjects(row.toTelbetixObjectMap());
		}
		return rc.evaluateExpression(fun);
	}	
	
	private Row getRow(TelbetixTable data, String rowId){
		if(data == null) { return null;}
		// Matches the row whose ID cell, passed through KetchupUtils.rebaseCell with 1, 1, equals
		// rowId. The first match wins, and a null table or no match gives null.
		return data.getRows().stream().filter(row -> {
			return KetchupUtils.rebaseCell(row.get("ID"), 1, 1).equals(rowId);
		}).findFirst().orElse(null);
	}
}
