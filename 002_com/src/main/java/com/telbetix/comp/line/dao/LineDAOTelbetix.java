/*
 * Builds Line components with a freshly generated key and the given function, and on reload
 * returns the same instance unchanged.
 */
package com.telbetix.comp.line.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.line.Line;

public class LineDAOTelbetix extends AbstractComponentDAO<Line> implements LineDAO {
	private static final long serialVersionUID = 1L;
	@Override
	public Line buildComponent(String fun) {
		Line l = new Line();
		l.setKey(it.zenviro.util.TelbetixID.nextUUID());
		l.setFun(fun);
		return l;
	}
	@Override
	protected Line reload(Line line, String fun, Webup webup) {
		return line;
	}

}
