/*
 * Builds swipe menus for a row object. Static helpers derive a row object's canonical form and
 * prepare the dynamism that runs a row function, while instance methods fetch menu trees through
 * the injected service gateway. getCanonicalRowObject returns an empty string when a variable
 * column object cannot be resolved to a single code, and getVariableDefaultRowObjectMenu acts only
 * on that empty string, loading the default swipe menu for the object's class.
 */
package com.telbetix.swipe;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.LooVarContext;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class SwipeHelper {

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	/**
	 * With no table or no row object the result is "OG;OG" stripped of semicolons, that is "OGOG".
	 */
	public static String getCanonicalRowObject(TelbetixTable table) {
		String canonicalForm = "OG;OG";
		if (table != null) {
			String rowObject = table.getRowObject();
			if (rowObject != null && !rowObject.isEmpty()) {
				Column c = table.getColumnByName(rowObject);
				// A column object without a defined class is read as an expression naming another
				// column in square brackets; the text between the first [ and the first ] is that
				// column's name.
				if (!c.isTelbetixClassDefined()) {
					int i = c.getOgg().indexOf("[");
					int j = c.getOgg().indexOf("]");
					String colName = c.getOgg().substring(i + 1, j);
					List<TelbetixObject> values = table.getColumnValues(colName);
					List<String> distinctValues = values.stream().map(so -> so.getCodice()).distinct().collect(Collectors.toList());
					// Nel caso in cui i codici di 'colName' sia unico ed non sia presente un'altra variabile
					// si effettua la sostituzione della 'colName' con il codice, altrimenti si forza il menu di default
					if (distinctValues.size() == 1 && !c.getOgg().contains("|")) {
						LooVarContext tempCtx = new LooVarContext();
						tempCtx.getVariables().put(colName, distinctValues.get(0));
						return tempCtx.evaluateExpression(c.getOgg());
					} else
						return "";
				}
				canonicalForm = c.getCanonicalForm();
			}
		}
		return canonicalForm.replaceAll(";", "");
	}
	
	public static Dynamism getDynamismForExecuteRowFun(final String fun, final TelbetixUIComponent comp, final Row row, final String rowObject) {
		final FUN f = new FUNParser().parse(fun);
		// The notify list always ends up containing *SUB: it is appended after a backslash
		// separator when other targets exist, or set alone when the list is empty or null.
		if (null != f.getNotify() && !f.getNotify().isEmpty()) {
			if (!f.getNotify().contains("*SUB"))
				f.setNotify(f.getNotify() + "\\*SUB");
		} else
			f.setNotify("*SUB");
		Dynamism d = new Dynamism(comp).exec(f.toString()).implicitVariables(row).implicitPopupVariables(row);
		// K1 is put after the implicit variables are taken from the row, so this code of the
		// row-object cell replaces any K1 already there.
		d.getImplicitVariables().put("K1", row.get(rowObject).getTelbetixObject().getCodice());
		return d;
	}
	
	public static List<TelbetixTreeNode> getObjectMenuFromTreeNode(final TelbetixTreeNode defaultRowObjectMenu) {
		if (defaultRowObjectMenu == null)
			return null;
		// Children whose object type is V2, ignoring case, are dropped; a null menu gives null
		// rather than an empty list.
		return defaultRowObjectMenu.getChildren().stream().filter(n -> !n.getUserObject().getTipo().equalsIgnoreCase("V2")).collect(Collectors.toList());
	}
	
	public List<TelbetixTreeNode> getAncestorSwipes(final TelbetixUIComponent comp, final TelbetixObject so) {
		final List<TelbetixTreeNode> swipes = new ArrayList<>();
		// Only ancestors with a popup are searched; among their nodes matching the object's type
		// only group S nodes count, and a Din leaf is replaced by the children of the tree its
		// exec fetches.
		comp.getAncestors().stream().filter(ancestor -> ancestor.getUIPopup() != null)
				.flatMap(ancestor -> ancestor.getUIPopup().filterByTelbetixType(so).stream()).filter(telbetixTreeNode -> "S".equals(telbetixTreeNode.getUserObject().getGrp())).forEach(telbetixTreeNode -> {
					if ("Din".equalsIgnoreCase(telbetixTreeNode.getUserObject().getLeaf())) {
						final String exec = telbetixTreeNode.getUserObject().getExec();
						final TelbetixTreeNode node = getTelbetixServiceGateway().get(TelbetixTreeNode.class, exec);
						swipes.addAll(node.getChildren());
					} else {
						swipes.add(telbetixTreeNode);
					}
				});
		return swipes;
	}
	
	public TelbetixTreeNode getVariableDefaultRowObjectMenu(final String canonicalRowObject, final TelbetixObject so, final VariableContext ctx) {
		if ("".equals(canonicalRowObject)) {
			String rowFun = FunHelper.DEFAULT_SWIPE.getFun();
			rowFun = MessageFormat.format(rowFun, so.getTelbetixClass().getTipo() + so.getTelbetixClass().getParametro());
			rowFun = ctx.evaluateExpression(rowFun);
			return getTelbetixServiceGateway().get(TelbetixTreeNode.class, rowFun);
		}
		return null;
	}
	
	public TelbetixTreeNode getRowObjectMenu(final TelbetixUIComponent comp, final TelbetixObject so, final Row row) {
		String fun = java.text.MessageFormat.format(FunHelper.SWIPE.getFun(), so.getCanonicalForm());
		fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP", comp.getWebup().getApplicationContext());
		// Row objects are put into the component's variables only while the function text is
		// evaluated and are cleared right after.
		comp.putAllRowObjects(row);
		fun = comp.evaluateExpression(fun);
		comp.clearVariables(row);
		return getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
	}

	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

}
