/*
 * Walks a component tree breadth-first from one root using a FIFO queue. Each next() dequeues one
 * node and enqueues its children if it is a composite, so nodes come out level by level.
 */
package it.zenviro.comp.scheda.visit;

import it.zenviro.data.IdentifiableComponent;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

public class SchedaBreadthFirstIterator implements SchedaIterator {
	private final Queue<IdentifiableComponent> components = new LinkedList<IdentifiableComponent>();

	public SchedaBreadthFirstIterator(IdentifiableComponent compontent) {
		components.add(compontent);
	}

	@Override
	public boolean hasNext() {
		return !components.isEmpty();
	}

	@Override
	public IdentifiableComponent next() {
		// On an empty queue poll yields null, and that null is returned as is.
		IdentifiableComponent comp = components.poll();
		if (comp instanceof IdentifiableComponentComposite) {
			Collection<IdentifiableComponent> childs = ((IdentifiableComponentComposite) comp).getIdentifiableComponents();
			for (IdentifiableComponent c : childs) {
				components.add(c);
			}
		}
		return comp;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
