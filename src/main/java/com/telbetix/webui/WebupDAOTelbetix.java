package com.telbetix.webui;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;

import javax.enterprise.context.Dependent;

/**
 * Loading the hub means showing the component of its FUN: the component is built and loaded and
 * then put in the main slot, in the dialog or in the panel.
 */
@Dependent
public class WebupDAOTelbetix extends AbstractComponentDAO<Webup> implements WebupDAO {

	private static final long serialVersionUID = 1L;

	/** The session's hub, set to the FUN. */
	@Override
	public Webup buildComponent(final String fun) {
		// The session's one hub is reused; only its FUN changes.
		final Webup w = webup.get();
		w.setFun(fun);
		return w;
	}

	@Override
	protected Webup reload(final Webup w, final String funToLaunch, final Webup webup) {
		// A blank FUN leaves the hub showing what it showed before.
		if (funToLaunch != null && !funToLaunch.trim().isEmpty()) {
			w.loadAndInstall(funToLaunch, true);
		}
		return w;
	}
}
