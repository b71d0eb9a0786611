/*
 * Iterator specialised to IdentifiableComponent elements, redeclaring hasNext, next and remove
 * with the same contracts.
 */
package it.zenviro.comp.scheda.visit;

import it.zenviro.data.IdentifiableComponent;

import java.util.Iterator;

public interface SchedaIterator extends Iterator<IdentifiableComponent> {
    @Override
	boolean hasNext();

    @Override
	IdentifiableComponent next();

    @Override
	void remove();
}
