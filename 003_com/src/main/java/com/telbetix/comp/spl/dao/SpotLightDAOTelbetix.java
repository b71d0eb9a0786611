/*
 * Loads SpotLight components. reload reads the tree node for the FUN and copies its debug info,
 * setup and UI popup onto the component. A setup change resets the search and row values and then
 * loads the hints. To load hints, the configured spl_ini FUN is formatted, the program it names is
 * checked for existence, the component's hints input is appended, and expressions in the FUN are
 * evaluated. The first row of the resulting table is then kept. execute returns the exec string of
 * the first child of the tree built from a text, or null.
 */
package com.telbetix.comp.spl.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.spl.SpotLight;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class SpotLightDAOTelbetix extends AbstractComponentDAO<SpotLight> implements SpotLightDAO {
	@Override
	public SpotLight buildComponent(final String fun) {
		final SpotLight c = new SpotLight();
		c.setFun(fun);
		return c;
	}

	// *************** Constants
	// ****************************************************************

	/**
	 * Constant serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constant LOGGER
	 */
	private static final Logger LOGGER = Logger.getLogger(SpotLightDAOTelbetix.class.getName());

	@Inject
	private FUNProvider funProvider;
	@Inject
	private FunUtilityDAO funUtilityDAO;

	
	@Override
	public String adjustFun(FUN fp, SpotLight spl) {
		String hi = spl.getHintsInput();
		if (hi != null) {
			String newInput = fp.getInput() + " " + hi;
			fp.setInput(newInput);
			return fp.toString();
		} else {
			return fp.toString();
		}
	}

	@Override
	public String execute(String text) {
		TelbetixTreeNode result = getTelbetixTreeNodeDataDAO().getTelbetixTreeNode(text);
		if (result != null && !result.getChildren().isEmpty()) {
			// Only a result with at least one child is read; otherwise null is returned.
			if (result.getChildren().get(0).getUserObject() != null
					&& result.getChildren().get(0).getUserObject().getExec() != null
					&& !result.getChildren().get(0).getUserObject().getExec().isEmpty()) {
				// Children after the first are ignored, and a missing user object or an empty exec
				// also yields null.
				return result.getChildren().get(0).getUserObject().getExec();
			}
		}
		return null;
	}

	public FUNProvider getFunProvider() {
		return funProvider;
	}	
	
	/**
	 * Does nothing unless hints are enabled. The formatted FUN receives the history context, hints
	 * service and search value as placeholders 0, 1 and 2, with an empty string for a missing
	 * context or search value.
	 */
	private void init(SpotLight l) {
		if (l.isHints()) {
			String historyContext = "";
			if (l.existsAndNotEmptyAttribute("HistoryCtx"))
				historyContext = l.getAttributeValue("HistoryCtx");
			String sv = Optional.ofNullable(l.getSearchValue()).orElse("");
			String fun = MessageFormat.format(getFunProvider().getFUN("spl_ini"), historyContext, l.getHintsService(),
					sv);
			FUNParser fp = new FUNParser();
			FUN funToModify = fp.parse(fun);
			// The trimmed function part of the parsed FUN names the program whose existence is
			// checked below.
			String programma = funToModify.getFunzione().trim();

			// Hints are loaded only if the hints program exists
			boolean hintDisponibili = getFunUtilityDAO().existsObject(new TelbetixObject("OJ;*PGM;" + programma));
			if (hintDisponibili) {
				// adjustFun changes funToModify in place, and component expressions are resolved
				// in its result before the table is fetched.
				fun = adjustFun(funToModify, l);
				fun = l.evaluateExpression(fun);
				TelbetixTable t = getTelbetixTableDataDAO().getTelbetixTable(fun);
				// With an empty table the row value and hints table are not touched, so after
				// setupChanged the defaults set there remain.
				if (t.getRowCount() > 0) {
					l.setRowValue((Map) t.getRows().get(0));
					l.setHintsTable(t);
				}
			}
		}

	}

	@Override
	protected SpotLight reload(SpotLight l, String funToLaunch, Webup td) {
		// reload does not load hints. A null setup or UI popup leaves the component's current one
		// in place.
		TelbetixTreeNode n = getTelbetixTreeNodeDataDAO().getTelbetixTreeNode(funToLaunch);
		l.setDebugInfo(n.getDebugInfo());
		if (n.getSetup() != null)
			applySetup(l, n.getSetup());
		if (n.getUIPopup() != null)
			l.setUIPopup(n.getUIPopup());
		return l;
	}

	public void setFunProvider(FUNProvider funProvider) {
		this.funProvider = funProvider;
	}

	/**
	 * Observer for setup changes. The default text, when present, becomes the search value. The
	 * row value is then cleared and reset to its default before init runs, so a hints load can
	 * still replace it with the first hints row.
	 */
	public void setupChanged(@Observes SetupChangedEvent<SpotLight> ce) {
		SpotLight l = ce.getComp();
		if (l.hasDefaultText()) {
			l.setSearchValue(l.getDefaultText());
		}
		l.setRowValue(null);
		l.setRowDefaultValue();
		init(l);
	}
	
	protected FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	protected void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
		this.funUtilityDAO = funUtilityDAO;
	}
	
	
}
