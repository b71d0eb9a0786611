package it.zenviro.comp.scheda.visit;

import it.zenviro.data.IdentifiableComponent;

import java.util.List;

/**
 * Implemented by components that contain other components, so that visitors can reach their children.
 */
public interface IdentifiableComponentComposite {
	/**
	 * Children visited by SchedaBreadthFirstIterator after this component.
	 */
	List<IdentifiableComponent> getIdentifiableComponents();
}
