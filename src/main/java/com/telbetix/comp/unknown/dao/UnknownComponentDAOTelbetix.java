package com.telbetix.comp.unknown.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.unknown.UnknownComponent;

import javax.enterprise.context.Dependent;

/**
 * DAO of the components of no known type (ComponentType UNK): they are built as
 * {@link UnknownComponent} and have no data to read.
 */
@Dependent
public class UnknownComponentDAOTelbetix extends AbstractComponentDAO<TelbetixUIComponent> {

	private static final long serialVersionUID = 1L;

	@Override
	public TelbetixUIComponent buildComponent(final String fun) {
		final UnknownComponent c = new UnknownComponent();
		c.setFun(fun);
		return c;
	}

	@Override
	protected TelbetixUIComponent reload(final TelbetixUIComponent comp, final String funToLaunch, final Webup webup) {
		return comp;
	}
}
