/*
 * Loads filter components from the service gateway. reload first fetches FBKData for the FUN and
 * fills the component's actions, debug info, data, filter button, setup, variables and messages.
 * It then fills the applied filter tags from a table fetched with a FUN derived from the filter
 * button or from the filter object. The order matters: loadAppliedFilters reads the filter button
 * that loadFlt sets. reset puts the applied filters back to null, and null is what makes
 * loadFunLess load again.
 */
package com.telbetix.comp.flt.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.flt.Flt;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.FilterTag;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

@Dependent
@Default
public class FltDAOTelbetix extends AbstractComponentDAO<Flt> implements FltDAO {

	private static final long serialVersionUID = 1L;

	/**
	 * Builds the FILTER_TAGS FUN strings from an object's canonical form or from the filter
	 * object.
	 */
	@Inject
	private FunBuilder funBuilder;

	@Override
	public Flt buildComponent(String f) {
		// Only the FUN string is stored; nothing is fetched until reload runs.
		Flt flt = new Flt();
		flt.setFun(f);
		return flt;
	}
	
	@Override
	public void reset(Flt comp) {
		super.reset(comp);
		// Null, not an empty list, so that the next loadFunLess call loads the filters again.
		comp.setAppliedFilters(null);
		comp.setComboValue(null);
		comp.setModified(false);
		comp.setTextValue("");
	}

	@Override
	protected Flt reload(Flt component, String funToLaunch, Webup webup) {
		// loadFlt must run first because loadAppliedFilters reads the filter button and popup it
		// sets.
		loadFlt(component, funToLaunch);
		loadAppliedFilters(component, funToLaunch);
		return component;
	}
	
	@Override
	public void loadFunLess(Flt flt) {
		// An empty list counts as loaded, so a filter that has no tags is not fetched again.
		if(flt.getAppliedFilters()==null) {
			// With a null FUN, loadFlt does nothing and loadAppliedFilters takes the object-only
			// branch.
			reload(flt, null, null);
			flt.setLoaded(true);
		}
	}

	private void loadFlt(Flt flt, String fun) {
		// A blank FUN leaves the component's data, actions and messages as they were.
		if (StringUtils.isNotBlank(fun)) {
			FBKData data = getTelbetixServiceGateway().get(FBKData.class, new FUNParser().parse(fun));

			flt.setActions(data.getActions());
			flt.setDebugInfo(data.getDebugInfo());
			flt.setData(data);
			// The filter button is only replaced when a popup is present; otherwise the earlier
			// value stays.
			if (flt.getData().getUIPopup() != null) {
				flt.setFilterButton(flt.getData().getUIPopup().getFilterButton());
			}

			applySetup(flt, data.getSetup());
			executeAndLogAssignments(flt, flt, data.getVariables());

			List<TelbeTixMessage> sml = data.getMessages();
			sendMessages(flt, sml);
		}
	}

	public void loadAppliedFilters(Flt flt, String funToLaunch) {
		if (StringUtils.isBlank(funToLaunch)) {
			// Caso di filtro indipendente dall'oggetto
			if (StringUtils.isNotEmpty(flt.getFltObj())) {
				_loadAppliedFilters(flt, funBuilder.buildAsString(FunHelper.FILTER_TAGS, flt.getFltObj()));
			} else {
				flt.setAppliedFilters(new ArrayList<FilterTag>());
			}
			return;
		}
		if (flt.getFilterButton() == null) {
			// second level where the filter button is not defined
			flt.setAppliedFilters(new ArrayList<FilterTag>());
			return;
		}
		// A non-empty Fld on the button's user object marks the first level; an empty or null one
		// marks the second level.
		String fun = flt.getFilterButton().getUserObject().getFld();
		if (null == fun || fun.isEmpty()) {
			// second level
			fun = flt.getUIPopup().getFilterButton().getUserObject().getExec();
			FUN exec_fun = new FUNParser().parse(fun);
			// Only the first object of the parsed FUN is used to build the FILTER_TAGS request.
			TelbetixObject so = exec_fun.getTelbetixObjs()[0];
			fun = funBuilder.buildAsString(FunHelper.FILTER_TAGS, so.getCanonicalForm());
		} else { // first level
			FUN exec_fun = new FUNParser().parse(fun);
			// A FUN whose message is "FUN" is used as written; any other is rebuilt from its first
			// object.
			if ("FUN".equals(exec_fun.getMessaggio())) {
				// parte fissa del funzionale già presente
			} else {
				TelbetixObject so = exec_fun.getTelbetixObjs()[0];
				fun = funBuilder.buildAsString(FunHelper.FILTER_TAGS, so.getCanonicalForm());
			}
		}
		_loadAppliedFilters(flt, fun);
	}

	/**
	 * Each table row becomes one FilterTag, and any column missing from a row yields an empty
	 * string.
	 */
	private void _loadAppliedFilters(Flt flt, String fun) {
		TelbetixTable t = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun));
		flt.setAppliedFilters(t.getRows().stream().map(r -> {
			FilterTag ft = new FilterTag();
			ft.setAttribute(r.get("EXUDes") != null ? r.get("EXUDes").getTelbetixObject().getCodice() : "");
			ft.setDescription(r.get("EXUStr") !=null ? r.get("EXUStr").getTelbetixObject().getCodice() : "");
			ft.setFieldName(r.get("EXUFld") != null ? r.get("EXUFld").getTelbetixObject().getCodice() : "");
			ft.setUpdateFun(r.get("EXUBup") != null ? r.get("EXUBup").getTelbetixObject().getCodice() : "");
			String del = "";
			// The delete value may be an assignment list; when it defines E, E's value replaces
			// the raw string, otherwise the raw string is used.
			if (null != r.get("EXUBde")) {
				del = r.get("EXUBde").getTelbetixObject().getCodice();
				// handle assignment like
				// _e {_dminialia _k1 intestazione,_dminialia _k2
				// _3::_11100001,_dminialia _k3
				// costi::_liv0004,_dminialia _k4 70,}
				AssignmentList va = AssigmentExecutor.compile(del);
				if (null != va.getAssignment("E")) {
					del = va.getAssignment("E").getVariableValue().getValue();
				}
			}
			ft.setDeleteFun(del);
			return ft;
		}).collect(Collectors.toList()));
	}

}
