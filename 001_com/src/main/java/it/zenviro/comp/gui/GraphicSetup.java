/*
 * Parses the FUN's graphic setup string once, in the constructor, into a slow flag and two message
 * texts that the getters only read afterwards. init compiles the string into assignments and looks
 * up SlowF, Msg and Msg2; with a null fun all three keep their defaults of false, null and null.
 */
package it.zenviro.comp.gui;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.telbetix.connector.fun.FUN;

public class GraphicSetup {

	private static final String MSG = "Msg";
	private static final String MSG2 = "Msg2";

	private final FUN fun;

	private boolean slowF;

	private String msg1;

	private String msg2;

	public GraphicSetup(FUN fun) {
		this.fun = fun;

		init();
	}

	/**
	 * Formatta la stringa senza gli attributi SlowF
	 */
	public String formatWithoutSlowF() {
		String ris = "";

		if (msg1 != null) {
			// Example: msg1 "a" and msg2 "b" give "Msg(a) Msg2(b)"; only msg2 gives "Msg2(b)"
			// after trim; neither gives "".
			ris += MSG + "(" + msg1 + ")";
		}

		if (msg2 != null) {
			ris += " " + MSG2 + "(" + msg2 + ")";
		}

		return ris.trim();
	}

	private void init() {
		if (getFun() != null) {

			// recupero setup grafico
			String sg = fun.getSetupGrafico();

			AssignmentList st = AssigmentExecutor.compile(sg);

			VariableAssignment va = st.getAssignment("SlowF");

			// True only when a SlowF assignment exists and its value equals "Yes", ignoring case.
			this.slowF = va != null
					&& "Yes".equalsIgnoreCase(va.getVariableValue().getValue());

			va = st.getAssignment(MSG);

			if (va != null) {
				this.msg1 = va.getVariableValue().getValue();
			}

			va = st.getAssignment(MSG2);
			if (va != null) {
				this.msg2 = va.getVariableValue().getValue();
			}

		}
	}

	public FUN getFun() {
		return fun;
	}

	public String getMsg1() {
		return msg1;
	}

	public String getMsg2() {
		return msg2;
	}

	public boolean isSlowF() {
		return slowF;
	}

}
