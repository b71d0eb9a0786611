/*
 * Visitor over a Scheda tree, with one visit per node kind, each returning a boolean.
 */
package it.zenviro.comp.scheda;

import it.zenviro.comp.TelbetixUIComponent;

public interface SchedaVisitor {
	
	boolean visit(Scheda scheda);

	boolean visit(Section section);

	boolean visit(Subsection subsection);

	boolean visit(TelbetixUIComponent telbetixUIComponent);
}
