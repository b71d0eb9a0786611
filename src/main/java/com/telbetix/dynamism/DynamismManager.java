package com.telbetix.dynamism;

import it.zenviro.dyn.Dynamism;

/**
 * Runs a dynamism fired by a component: assignments into the targets and their reload, or the
 * execution of its FUN.
 */
public interface DynamismManager {

	/**
	 * Nothing is returned: the result is only the dynamism's side effects.
	 */
	void execute(Dynamism dynamism);
}
