package com.telbetix.setup.wizard;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;

/**
 * Gives support to the setup wizard feature.
 */
public class SetupWizard
{
	private InputPanel inp;

	/**
	 * Fixed at construction; only the input panel can be replaced later.
	 */
	private final BasicTelbetixUIComponent comp;

	/**
	 * A null component is accepted and stored as is.
	 */
	public SetupWizard(final BasicTelbetixUIComponent comp)
	{
		this.comp = comp;
	}

	/**
	 * @return the comp
	 */
	public BasicTelbetixUIComponent getComp()
	{
		return comp;
	}

	/**
	 * @return the inp
	 */
	public InputPanel getInp()
	{
		return inp;
	}

	/**
	 * @param inp
	 *            the inp to set
	 */
	public void setInp(final InputPanel inp)
	{
		this.inp = inp;
	}

}
