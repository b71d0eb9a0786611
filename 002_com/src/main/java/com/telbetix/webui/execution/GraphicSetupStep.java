/*
 * Reads the fun's graphic setup, fires it as a GraphicSetup event, and decides whether the chain
 * continues. If the component is an InputPanel and the setup asks for a row-selection check, it
 * first looks for a listed table that has a selection. If one is found, it clears the check,
 * writes the setup back into the fun, and runs itself again.
 */
package com.telbetix.webui.execution;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.gui.GraphicSetup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;

import org.apache.commons.lang3.StringUtils;

public class GraphicSetupStep extends DefaultExecutionStep {

	@Override
	public boolean execute(FUN fun, ExecutionContext context) {
		if (fun.getSetupGrafico() != null && !fun.getSetupGrafico().isEmpty()) {
			GraphicSetup gs = new GraphicSetup(fun);
			gs.setCompRef(getComponentRef());
			if (gs.isChkRowSel() && getComponentRef() != null && getComponentRef() instanceof InputPanel) {
				InputPanel ip = (InputPanel) getComponentRef();
				InputField matchedInputField = null;
				// Ids are separated by "|". For example, "T1|T2" checks T1 first, then T2, and
				// stops at the first table with a selection.
				for (String fTbl : gs.getChkRowSelTblId().split("\\|")) {
					InputField inf = ip.getTelbetixForm().getInputFieldByName(fTbl);
					if (isTblSelected(inf)) {
						matchedInputField = inf;
						break;
					}
				}
				if (matchedInputField != null) {
					// a table has a selection: drop the row selection check and run again
					gs.setChkRowSel(false);
					fun.setSetupGrafico(gs.reFormat());

					return execute(fun, context);
				}

			}

			// The event is fired before the stop checks below, so observers receive it even when
			// the chain is halted.
			context.getGsEvent().fire(gs);

			if (gs.isSlowF()) {
				return false;
			}
			if (gs.isAskConf()) {// Not yet confirmed
				return false;
			}

			if (gs.isSimpleAlert()) {// When alert is required interrup fun execution
				return false;
			}
			
			if (gs.isChkRowSel()) {// table not selected
				return false;
			}
			
			if (gs.isOauth2Mode()) {
				return false;
			}
		}

		return doChain(fun, context);
	}

	private boolean isTblSelected(InputField inf) {
		if (inf == null)
			return false;
		// For a J5 field, the selection comes from the _SELROWS assignment in an object's code.
		// The first object that has this assignment decides the result. For any other field, a
		// non-blank value counts as a selection.
		if (isJLJ5Field(inf)) {
			for (TelbetixObject obj : inf.getTelbetixObjectList()) {
				AssignmentList st = AssigmentExecutor.compile(obj.getCodice());
				if (st.getAssignment("_SELROWS") != null) {
					return StringUtils.isNotBlank(st.getAssignment("_SELROWS").getVariableValue().getValue());
				}
			}
			return false;
		} else {
			return StringUtils.isNotBlank(inf.getValue());
		}
	}

	private boolean isJLJ5Field(InputField inputField) {
		return inputField.isJLTelbetixObject() && inputField.getTelbetixObjectJLTipo().equals("J5");
	}

}
