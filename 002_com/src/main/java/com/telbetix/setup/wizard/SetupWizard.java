/*
 * Mutable state of a setup wizard for one component. The component is fixed at construction, while
 * the input panel and the check report text are set later and start out null.
 */
package com.telbetix.setup.wizard;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;

public class SetupWizard {

	private InputPanel inp;
	private final BasicTelbetixUIComponent comp;

	private String checkReport;

	public SetupWizard(final BasicTelbetixUIComponent comp) {
		this.comp = comp;
	}

	public BasicTelbetixUIComponent getComp() {
		return comp;
	}

	public InputPanel getInp() {
		return inp;
	}

	public void setInp(final InputPanel inp) {
		this.inp = inp;
	}

	public String getCheckReport() {
		return checkReport;
	}

	public void setCheckReport(final String checkReport) {
		this.checkReport = checkReport;
	}

}
